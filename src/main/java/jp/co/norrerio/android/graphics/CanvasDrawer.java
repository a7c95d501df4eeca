/*
 * Draws bitmaps, text, rectangles and keyframe animations on an Android Canvas. loadAnimation
 * reads a ".fab" asset, and parseAnimation turns it into layers of keyframes. drawAnimationTimed
 * draws the frame at anim.time once per call and then advances the time. For each layer, findFrame
 * interpolates position, source size, alpha and color between the neighbouring keyframes, and
 * drawFrame crops that region from the matching bitmap in frameDatas. When GameView reports a
 * display width of 854, animation frames and drawBitmapScreenAdjusted shift 27 pixels right.
 */
package jp.co.norrerio.android.graphics;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import jp.co.norrerio.android.appli.olympic02.GameView;
import jp.co.norrerio.android.debug.Logger;
import jp.co.norrerio.android.graphics.anim.Animation;
import jp.co.norrerio.android.graphics.anim.Frame;
import jp.co.norrerio.android.graphics.anim.Layer;
import jp.co.norrerio.android.util.AssetReader;
import jp.co.norrerio.android.util.Numbers;

/**
 * 
 * 描画クラス（Canvas-Bitmap版）
 */
public class CanvasDrawer {

    /**
     * The returned save count belongs to this save; restoreCanvas later pops one level.
     */
    public static int saveCanvas(Canvas c) {
    	return c.save();
    }
    
	public static int drawAnimation(Canvas c, Animation anim, float x, float y, Bitmap[] frameDatas, boolean loop)
	{
		// Passing a null paint means opaque frames draw with the Canvas default paint.
		return drawAnimationTimed(c,anim,x,y,frameDatas,loop,null);
	}
	
	public static int drawAnimationTimed(Canvas c, Animation anim, float x, float y, Bitmap[] frameDatas, boolean loop, Paint paint)
	{
		// The time is clamped before drawing, so the drawn frame never lies past duration. A
		// looping animation restarts, and a non-looping one holds its last time.
		if (anim.time > anim.duration)
		{
			if (loop)
				anim.restart();
			else
				anim.time = anim.duration;
		}
		drawAnimationFrame(c, anim, x, y, frameDatas, anim.time,paint);
		
		anim.advance();
		
		// The check runs after advance, so the caller gets -1 on the call whose advance carried
		// time past duration. With loop set, the next call restarts.
		return anim.time > anim.duration ? -1 : 0;
	}
	
	public static Bitmap decodeBitmap(Resources res, int id) {
    	return BitmapFactory.decodeResource(res, id);
    }
    
    public static Animation loadAnimation(AssetManager assets, String filename)
    {
    	// parseAnimation reads only from this fixed 30 KB buffer.
    	byte[] data = new byte[30 * 1024];
    	AssetReader.readAsset(assets, data, filename+".fab");
    	
    	Animation anim = new Animation();
    	
    	parseAnimation(anim, data);
    	
    	return anim;
    }
    
    //find frame at time
    private static Frame findFrame(Layer l, int time)
	{
		// Before the first keyframe there is no frame. At or after the last keyframe, that
		// keyframe object itself is returned rather than a new Frame.
		Frame f = new Frame();
		
		if (time < l.frames[0].time)
			return null;
		
		if (time < l.frames[l.frames.length - 1].time)
		{
			int t1 = 1;
			int t2 = 1;
			
			int i1 = 0;
			int i2 = 0;
			
			// The first keyframe later than time gives interpolation between i-1 and i. An exact
			// match uses that keyframe with t2=0. Setting i to the length ends the loop. Because
			// time is at least frames[0].time, i-1 is never negative.
			for (int i = 0; i < l.frames.length; ++i)
			{
				if (time < l.frames[i].time) {
					i1 = i - 1;
					i2 = i;
					
					t1 = l.frames[i].time - l.frames[i - 1].time;
					t2 = time - l.frames[i - 1].time;
					
					i = l.frames.length;
				} else if (time == l.frames[i].time) {
					i1 = i2 = i;
					t1 = 1;
					t2 = 0;
					
					i = l.frames.length;
				}
			}
			
			// This avoids dividing by zero when neighbouring keyframes have equal or decreasing
			// times.
			if (t1 <= 0)
				t1 = 1;

			Frame f1 = l.frames[i1];
			Frame f2 = l.frames[i2];
			
			// A starting keyframe without an image (-1) hides the layer. The image index, source
			// origin and pivot are taken from f1 without interpolation.
			if (f1.imageIndex != -1) {
				f.imageIndex = f1.imageIndex;
				f.srcX = f1.srcX;
				f.srcY = f1.srcY;
				f.pivotX = f1.pivotX;
				f.pivotY = f1.pivotY;
				
				if (f2.imageIndex != -1) {
					// 前後のキーフレーム間を線形補間（差分 / 区間長 * 経過時間）
					f.x = f1.x + (f2.x - f1.x) / t1 * t2;
					f.y = f1.y + (f2.y - f1.y) / t1 * t2;
					
					f.srcW = f1.srcW + (f2.srcW - f1.srcW) / t1 * t2;
					f.srcH = f1.srcH + (f2.srcH - f1.srcH) / t1 * t2;
					
					// For alpha and color, integer division happens before the multiply. For
					// example, alpha 0 to 255 with t1=10 and t2=5 gives 255/10=25, times 5 = 125.
					// Each channel is then clamped to 0..255.
					int a = f1.alpha + (f2.alpha - f1.alpha) / t1 * t2;
					int r = ((f1.color >> 16) & 0xff) + (((f2.color >> 16) & 0xff) - ((f1.color >> 16) & 0xff)) / t1 * t2;
					int g = ((f1.color >> 8) & 0xff) + (((f2.color >> 8) & 0xff) - ((f1.color >> 8) & 0xff)) / t1 * t2;
					int b = (f1.color & 0xff) + ((f2.color & 0xff) - (f1.color & 0xff)) / t1 * t2;
					
					if (a < 0)
						a = 0;
					if (a > 0xff)
						a = 0xff;
					if (r < 0)
						r = 0;
					if (r > 0xff)
						r = 0xff;
					if (g < 0)
						g = 0;
					if (g > 0xff)
						g = 0xff;
					if (b < 0)
						b = 0;
					if (b > 0xff)
						b = 0xff;
					
					// The color is rebuilt as RGB without an alpha byte; alpha is kept in its own
					// field.
					int color = (0xff & r) << 16;
					color += (0xff & g) << 8;
					color += 0xff & b;

					f.alpha = a;
					f.color = color;
				} else {
					// If the next keyframe has no image, f1's values are held unchanged.
					f.x = f1.x;
					f.y = f1.y;
					
					f.srcW = f1.srcW;
					f.srcH = f1.srcH;
					
					f.alpha = f1.alpha;
					f.color = f1.color;
				}
				return f;
			} else {
				return null;
			}
		} else {
			if (l.frames[l.frames.length - 1].imageIndex != -1)
				return l.frames[l.frames.length - 1];
			else
				return null;
		}
	}
    
    public static void loadBitmaps(Resources res, int[] ids, Bitmap[] outputBitmaps)
    {
    	// outputBitmaps must have at least ids.length slots.
    	for (int i = 0; i < ids.length; ++i) {
    		outputBitmaps[i] = CanvasDrawer.decodeBitmap(res, ids[i]);
    	}
    }
    
    public static void recycleBitmap(Bitmap target) {
    	if (target != null)
    		target.recycle();
    }

	public static void fillRectPaint(Canvas c, float l, float t, float r, float b, Paint p)
	{
		if (p != null) {
			// A stroke width below 1 is raised to 1 on the caller's own Paint.
			if (p.getStrokeWidth() < 1)
				p.setStrokeWidth(1);
			c.drawRect(l, t, r, b, p);
		}
	}
	
	public static void fillRectColor(Canvas c, float x, float y, int w, int h, int color, int alpha) {
		Paint p = new Paint();
		p.setStrokeWidth(1.0f);
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		p.setColor(color);
		if (alpha < 0) alpha = 0;
		if (alpha > 0xff) alpha = 0xff;
		// setAlpha replaces the alpha part of color with the clamped value.
		p.setAlpha(alpha);
		c.drawRect(x, y, x + w, y + h, p);
	}
	
	public static void drawBitmapRegion(Canvas c, Bitmap bmp, float x, float y, int srcX, int srcY, int srcW, int srcH, Paint p)
	{
		if (srcW > 0 && srcH > 0)
		{
			// The source rectangle is cut at the bitmap edges, and the destination shrinks by the
			// same amount, so the drawing stays 1:1. For example, width 100, srcX 80 and srcW 40
			// give srcW 20.
			if (srcX + srcW > bmp.getWidth())
				srcW = bmp.getWidth() - srcX;
			if (srcY + srcH > bmp.getHeight())
				srcH = bmp.getHeight() - srcY;
			c.drawBitmap(bmp, new Rect(srcX, srcY, srcX + srcW, srcY + srcH), new RectF(x, y, x + srcW, y + srcH), p);
		}
	}
	
	// 画面幅854の場合はX方向に27ずらして描画
	public static void drawBitmapScreenAdjusted(Canvas c, Bitmap bmp, float x, float y, Paint p)
	{
		if (GameView.getDispWidth() == 854)
		{
			drawBitmapAligned(c, bmp, x + 27, y, p, 0);
		}
		else
		{
			drawBitmapAligned(c, bmp, x, y, p, 0);
		}
	}
	
	public static void drawBitmapAligned(Canvas c, Bitmap bmp, float x, float y, Paint p, int align)
	{
		// Align bit 1 centres horizontally and bit 2 vertically; 0 anchors the top-left corner.
		// The bitmap width and height are halved with integer division.
		if ((align & 1) == 1)
			x -= bmp.getWidth() / 2;
		if ((align & 2) == 2)
			y -= bmp.getHeight() / 2;
		
		c.drawBitmap(bmp, x, y, p);
	}
	
	public static void drawText(Canvas c, String s, float x, float y, Paint p)
	{
		drawTextAligned(c, s, x, y, p, 0);
	}

	public static void drawTextAligned(Canvas c, String s, float x, float y, Paint p, int align)
	{
		// Bit 1 centres the text on x. Bit 2 moves y down by half the line height (descent minus
		// the negative ascent).
		if ((align & 1) == 1)
			x -= p.measureText(s) / 2;
		if ((align & 2) == 2)
			y += (p.descent() - p.ascent()) / 2;
		
		// Raising y by the descent makes y the bottom of the text instead of the baseline. With
		// bit 2 set, the text is then centred vertically on the original y.
		y -= p.descent();
		
		c.drawText(s, x, y, p);
	}
	
	public static void drawAnimationFrame(Canvas c, Animation anim, float x, float y, Bitmap[] frameDatas, int time, Paint p)
	{
		Frame frame;
		// Layers are drawn from the last index to the first, so layer 0 ends up on top. A layer is
		// skipped until time reaches its startTime, but findFrame still uses the absolute time.
		for (int i = anim.layers.length - 1; i >= 0; --i)
		{
			if (time >= anim.layers[i].startTime) {
				frame = findFrame(anim.layers[i], time);
				if (frame != null && frame.imageIndex != -1) {
					if (GameView.getDispWidth() == 854)
						{ drawFrame(c, frame, x + 27, y, frameDatas,p); }
					else
						{ drawFrame(c, frame, x, y, frameDatas,p); } 
				}
			}
		}
	}
	
	private static void drawFrame(Canvas c, Frame frame, float x, float y, Bitmap[] frameDatas, Paint p)
	{
		// Subtracting the pivot places the frame's pivot point at its x,y offset from the
		// animation origin.
		float mx = x + (frame.x - frame.pivotX);
		float my = y + (frame.y - frame.pivotY);
		
		// Only non-negative indices draw. A null frameDatas draws nothing.
		if (frame.imageIndex >= 0) {
			if (frameDatas != null) {
				// Fully opaque frames use the caller's paint. Other frames use a new Paint
				// carrying only the frame alpha.
				if (frame.alpha >= 0xff)
					drawBitmapRegion(c, frameDatas[frame.imageIndex], mx, my, frame.srcX, frame.srcY, frame.srcW, frame.srcH,p);
				else {
					Paint paint = new Paint();
					paint.setAlpha(frame.alpha);
					drawBitmapRegion(c, frameDatas[frame.imageIndex], mx, my, frame.srcX, frame.srcY, frame.srcW, frame.srcH,paint);
				}
			}
		}
		else if (frame.imageIndex != -2 && frame.imageIndex != -3 && frame.imageIndex != -4
				&& frame.imageIndex != -5 && frame.imageIndex != -6 && frame.imageIndex != -1)
		{
			// -1～-6 以外の負のIDは不正
			Logger.logDebug("drawAnimation() : 不正な画像IDです");
		}
	}
	
	public static void releaseAnimation(Animation anim)
	{
		if (anim != null) {
			// Only references are cleared here; bitmaps are left for recycleBitmaps.
			for (int i = anim.layers.length - 1; i >= 0; --i) {
				for (int j = anim.layers[i].frames.length - 1; j >= 0; --j) {
					anim.layers[i].frames[j] = null;
				}
				anim.layers[i].frames = null;
				anim.layers[i] = null;
			}
			anim.layers = null;
		}
	}
	
	private static void parseAnimation(Animation animation, byte[] data)
	{
		// The header is a layer count and a duration, 2 bytes each. Each layer adds a frame count
		// and a start time of 2 bytes each. Each frame takes 32 bytes.
		int index = 0;
		
		animation.layerCount = Numbers.readShort(data, index);
		index += 2;
		animation.duration = Numbers.readShort(data, index);
		index += 2;
		
		animation.layers = new Layer[animation.layerCount];
		
		for (int i = 0; i < animation.layers.length; ++i)
		{
			animation.layers[i] = new Layer();
			
			int frameCount = Numbers.readShort(data, index);
			index += 2;
			animation.layers[i].startTime = Numbers.readShort(data, index);
			index += 2;
			animation.layers[i].frames = new Frame[frameCount];
			
			for (int j = 0; j < animation.layers[i].frames.length; ++j)
			{
				animation.layers[i].frames[j] = new Frame();
				
				animation.layers[i].frames[j].time = Numbers.readShort(data, index);
				index += 2;
				animation.layers[i].frames[j].imageIndex = Numbers.readShort(data, index);
				index += 2;
				
				animation.layers[i].frames[j].alpha = Numbers.readUnsignedByte(data, index);
				index++;
				
				animation.layers[i].frames[j].color = Numbers.readUnsignedByte(data, index) << 16;
				index++;
				animation.layers[i].frames[j].color += Numbers.readUnsignedByte(data, index) << 8;
				index++;
				animation.layers[i].frames[j].color += Numbers.readUnsignedByte(data, index);
				index++;
				
				// Positions are stored as integers times 100, so 1250 reads as 12.5.
				animation.layers[i].frames[j].x = Numbers.readInt(data, index) / 100.0f;
				index += 4;
				animation.layers[i].frames[j].y = Numbers.readInt(data, index) / 100.0f;
				index += 4;
				
				animation.layers[i].frames[j].srcX = Numbers.readShort(data, index);
				index += 2;
				animation.layers[i].frames[j].srcY = Numbers.readShort(data, index);
				index += 2;
				animation.layers[i].frames[j].srcW = Numbers.readShort(data, index);
				index += 2;
				animation.layers[i].frames[j].srcH = Numbers.readShort(data, index);
				index += 2;
				
				animation.layers[i].frames[j].pivotX = Numbers.readInt(data, index) / 100.0f;
				index += 4;
				animation.layers[i].frames[j].pivotY = Numbers.readInt(data, index) / 100.0f;
				index += 4;
			}
		}
	}

    public static void recycleBitmaps(Bitmap[] bmp)
    {
      if(bmp != null)
      {
        // Each recycled slot is nulled, so a second call finds nothing left to recycle.
        for(int i=bmp.length-1; i>=0; --i)
        {
          if(bmp[i] != null)
          {
            bmp[i].recycle();
            bmp[i] = null;
          }
        }
      }
    }

    public static boolean clipRect(Canvas c,float l, float t, float r, float b) {
      // REPLACE swaps the current clip for the rectangle instead of intersecting with it.
      return clipRectOp(c,l,t,r,b, Region.Op.REPLACE);
    }

    public static boolean clipRectOp(Canvas c,float l, float t, float r, float b, Region.Op op) {
      return c.clipRect(l,t,r,b,op);
    }

    public static void restoreCanvas(Canvas c) {
      // Pops the last save, which also undoes a clip set after it.
      c.restore();
    }

}
