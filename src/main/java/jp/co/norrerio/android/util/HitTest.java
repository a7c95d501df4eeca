package jp.co.norrerio.android.util;

import jp.co.norrerio.android.appli.olympic02.GameView;

/**
 * 汎用ヒットテストクラス
 */
public class HitTest {
	/**
	 * 汎用ヒットテスト(矩形領域・ワールド座標基準)
	 * @param _left 左x座標
	 * @param _top 上y座標
	 * @param _right 右x座標
	 * @param _bottom 下y座標
	 * @param _posX 判定x座標
	 * @param _posY 判定y座標
	 * @return 判定座標が矩形内ならtrue
	 */
	public static boolean contains(float _left, float _top, float _right, float _bottom, float _posX, float _posY){
		//上下両方のタッチ範囲を超えている場合は非タッチ領域を確定する
		//画面幅854の場合はX方向を27ずらして判定する
		if(GameView.getDispWidth()==854){
			// Edges count as inside. On a display exactly 854 wide, the box is shifted 27 to the
			// right before testing. The width is the one stored by GameView's last surfaceChanged.
			if( _top>_posY || _bottom<_posY ||
					_left+27>_posX || _right+27<_posX
					){
				return false;
			}else{
				return true;
			}
		}else{
			if( _top>_posY || _bottom<_posY ||
					_left>_posX || _right<_posX
					){
				return false;
			}else{
				return true;
			}
		}
		
		
	}

}
