package jp.co.norrerio.android.util;

import java.util.Random;

import jp.co.norrerio.android.debug.Logger;

/**
 * 数値系ユーティリティクラス
 * ・汎用数値計算
 *
 */
public class Numbers {
    /** 汎用乱数クラス */
    private static Random random = new Random();


    /**
     * 乱数生成
     *
     * @param max 上限値
     * @return 生成乱数
     */
    public static int nextRandomBelow(int max) {
        // The unsigned shift clears the sign bit, so a positive max yields 0 to max-1. A max of 0
        // throws ArithmeticException.
        return (random.nextInt() >>> 1) % max;
    }

    /**
     * 指定した整数の指定桁目の値を取得する
     * 10の累乗テーブルを用いて処理
     * Integer.MAX…21億相当
     *
     * @param num 処理対象の整数値
     * @param pos 欲しい桁(一の位起点で変数値そのまま)
     * @param posMax 指定桁が数値の桁数を超えている場合に返す値
     * @return 指定桁の数を抜き取った値
     */
    public static int getDigit(int num, int pos, int posMax) {
        // A pos below 1 is treated as the ones digit, and a pos above 9 as the 10^9 place.
        pos = (pos > 0 ? pos : 1);
        if (pos > powersOfTen.length-1) {
            pos = powersOfTen.length-1;
            Logger.logDebug("処理できる桁数を超えているので、1億の位を処理します");
        }

        // 10の累乗で指定の桁だけの整数を構成してその桁だけの整数に戻す
        int base = powersOfTen[pos];

        // 現在対象の桁数が最大値を超えてるかどうかチェック
        if (num >= powersOfTen[pos-1] || pos < 2) {     //桁数以内！
            // Example: num 4567 and pos 2 give base 100, remainder 67, and 67/10 = 6. With pos 5,
            // 4567 is below 10000, so posMax is returned. A negative num returns posMax whenever
            // pos is 2 or more.
            int digit = num - (base * (num / base));        // 指定の桁以下だけ残す
            return digit / powersOfTen[pos-1];              // その値を元の桁数に戻す(1桁になる)
        }
        else {                                          //桁数以上
            return posMax;
        }
    }
    private static final int[] powersOfTen =
        {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /**
     * バイトデータ配列から1バイトを読み出し(符号なし)
     * 0〜255の値が取得できます
     *
     * @param bf バイトデータ配列
     * @param label 読み出し位置
     * @return 読み出し値
     */
    public static int readUnsignedByte(byte[] bf, int label) {
        return bf[label] & 0xFF;
    }

    /**
     * バイトデータ配列から2バイトを読み出し(符号付き)
     * -32768〜32767の値が取得できます
     *
     * @param bf バイトデータ配列
     * @param label 読み出し位置
     * @return 読み出し値
     */
    public static int readShort(byte[] bf, int label) {
        // Big-endian. The short cast restores the sign, so bytes 0xFF 0xFE read as -2.
        return (short)((bf[label] & 0xFF) * 0x100
                + (bf[label + 1] & 0xFF));
    }

    /**
     * バイトデータ配列から4バイトを読み出し(符号あり)
     * -2147483648〜2147483647の値が取得できます
     *
     * @param bf バイトデータ配列
     * @param label 読み出し位置
     * @return 読み出し値
     */
    public static int readInt(byte[] bf, int label) {
        // Big-endian. The top byte's product overflows into the sign bit, so four 0xFF bytes read
        // as -1.
        return (bf[label] & 0xFF) * 0x1000000
                + (bf[label + 1] & 0xFF) * 0x10000
                + (bf[label + 2] & 0xFF) * 0x100
                + (bf[label + 3] & 0xFF);
    }

    //全要素を同じ値で埋める
    public static void fill(int[] field, int value) {
        fillFrom(field, value, 0/*from*/);
    }

    //指定要素以降を同じ値で埋める
    public static void fillFrom(int[] field, int value, int labelFrom) {
        // Both ends are inclusive. An empty array gives labelTo -1, and nothing is written.
        fillRange(field, value, labelFrom, field.length - 1/*to*/);
    }

    //指定要素から指定要素を同じ値で埋める
    public static void fillRange(int[] field, int value, int labelFrom, int labelTo) {
        for (int i = labelFrom; i <= labelTo; i++) {
            field[i] = value;
        }
    }
}
