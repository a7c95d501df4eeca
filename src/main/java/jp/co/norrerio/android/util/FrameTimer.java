/*
 * Paces a loop at a fixed number of frames per second and keeps a ring of the last frameCount FPS
 * samples. Each nextSleepNanos call measures the time since the frame was due to start. It returns
 * the remainder of the 1/frameCount second budget, never less than one millisecond, and stores the
 * FPS that this frame length implies. averageFps averages that ring.
 */
package jp.co.norrerio.android.util;

import java.util.concurrent.TimeUnit;

/**
 * フレームタイマ(メインループ制御)
 *
 * 次の更新までのスリープ時間をnanoTimeで計算し、
 * 各フレームのFPSをサンプリングするクラス
 *
 */
public class FrameTimer {
	private static long secondNanos = TimeUnit.SECONDS.toNanos(1);

	private static long millisNanos = TimeUnit.MILLISECONDS.toNanos(1);

	private int[] samples;

	private int frameCount;

	private int sampleIndex;

	private long lastStart;

	private long elapsed;

	private long sleepNanos;

	private long baseNanos;

	/**
	 * @param frameCount 1秒あたりのフレーム数(サンプリング数)
	 */
	public FrameTimer(int frameCount) {
		super();

		this.frameCount = frameCount;

		this.samples = new int[this.frameCount];
		this.sampleIndex = 0;

		this.lastStart = System.nanoTime();

		// For example, frameCount 16 gives 62,500,000 ns per frame.
		this.baseNanos =
				(long)Math.floor(
						(double) secondNanos / this.frameCount);
	}

	/**
	 * 次の更新までに必要なスリープ時間をナノタイムで返す
	 *
	 * @return スリープ推奨時間
	 */
	public long nextSleepNanos() {
		//サンプリング値の保持
		this.sampleIndex++;
		//サンプリングのリセットロジック
		if (this.frameCount <= this.sampleIndex) {
			this.sampleIndex = 0;
		}

		//経過時間を計算
		this.elapsed = System.nanoTime() - this.lastStart;
		//スリープ時間を時間を引いて計算
		this.sleepNanos = this.baseNanos - this.elapsed;
		//ミリ秒以下の場合は丸める
		if (this.sleepNanos < millisNanos) {
			// Even a frame that overran still sleeps 1 ms; for example, 70 ms elapsed against a
			// 62.5 ms budget yields 1,000,000 ns. With 10 ms elapsed, the sleep is 52.5 ms and the
			// stored FPS is 16.
			this.sleepNanos = millisNanos;
		}

		//FPSを計算
		int fps = (int) (secondNanos / (this.elapsed + this.sleepNanos));
		//サンプリングに取得したFPSを保存
		this.samples[this.sampleIndex] = fps;
		// The next frame is measured from when this sleep is due to end, so any sleep overrun
		// counts against the next frame's budget.
		this.lastStart = System.nanoTime() + this.sleepNanos;

		return this.sleepNanos;
	}

	/**
	 * サンプリングしたフレームの平均値を返す
	 *
	 * @return 平均fps
	 */
	public int averageFps() {
		//サンプリング取得した情報から平均を計算
		int result = 0;
		for (int i = 0; i < this.frameCount; i++) {
			result += this.samples[i];
		}
		// Entries not yet written are 0 and pull the average down; for example, after 4 of 16
		// frames at 16 FPS it reports 4.
		return (result / this.frameCount);
	}
}
