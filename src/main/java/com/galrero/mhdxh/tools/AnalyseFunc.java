package com.galrero.mhdxh.tools;

public final class AnalyseFunc {
	/**
	 * 简单移动平均
	 * 
	 * @param buffer
	 * @param n
	 * @param para
     */
	public static final void MA(int buffer[], int n, int para) {
		// Adding para_half rounds the average half up. For example, with para 3 over 6, 9, 12 the
		// result is (27 + 1) / 3 = 9.
		int para_half = para / 2;
		if (n < 2 || para < 2)
			return;
		if (para < n) { // 计算正常_MA
			long total = 0;// 计算MA_value需要的总值
			int t_value;
			int posf = n - 1;//The old value.
			int pos = n - 1;//The New value.
			// The window sum starts with the last para values. Walking backward means every index
			// still to be read is unwritten, so the average can be computed in place.
			for (int i = 0; i < para; i++, posf--) {
				total += buffer[posf];
			}
			for (int i = n - para; i > 0; i--, posf--, pos--) {
				// Keep the original before overwriting it, because this value leaves the window on
				// the next step.
				t_value = buffer[pos];
				
				buffer[pos] = (int) ((total + para_half) / para);
				
				total -= t_value;
				total += buffer[posf];
			}
		}
		// The leading slots have no full window and the backward pass never touched them. They get
		// the running average of all values so far.
		int firstnum = Math.min(n, para);
		long total = 0;
		for (int i = 0; i < firstnum; i++) {			
			total += buffer[i];
			buffer[i] = (int) ((total + (i + 1) / 2) / (long) (i + 1));			
		}
	}

	/**
	 * 简单移动平均
	 * 
	 * @param buffer
	 * @param n
	 * @param para
	 */
	public static void MA(long buffer[], int n, int para) {
		int para_half = para / 2;
		if (n < 2 || para < 2)
			return;
		if (para < n) { // 计算正常_MA
			long total = 0;// 计算MA_value需要的总值
			long t_value;
			int posf = n - 1;//The old value.
			int pos = n - 1;// The New value.
			for (int i = 0; i < para; i++, posf--) {
				total += buffer[posf];
			}
			for (int i = n - para; i > 0; i--, posf--, pos--) {
				t_value = buffer[pos];
				buffer[pos] = (total + para_half) / (long) para;
				total -= t_value;
				total += buffer[posf];
			}
		}
		int firstnum = Math.min(n, para);
		long total = 0;
		for (int i = 0; i < firstnum; i++) {
			total += buffer[i];
			buffer[i] = (total + (i + 1) / 2) / (long) (i + 1);
		}
	}

	/**
	 * 平滑移动平均
	 * 
	 * @param buffer
	 * @param num
	 * @param n
	 * @param m
	 */
	public static void SMA(long buffer[], int num, int n, int m) {
		if (m < n && num > 0) {
			long d_total = buffer[0];//TDX_Regards first value as todays value.
			// The new value gets weight m/n and the previous result gets the rest. buffer[0] is
			// kept as is, and nothing changes unless m < n.
			for (int i = 1; i < num; i++) {
				d_total = ((d_total * (n - m) + buffer[i] * m + n / 2) / n);
				buffer[i] = d_total;
			}
		}
	}

	/**
	 * 指数移动平均
	 *
	 * @param buffer
	 * @param n
	 * @param m
	 */
	public static void EMA(int buffer[], int n, int m) {
		if (m < 1 || n < 1)
			return;
		int start = Math.min(m, n);
		
		long total = buffer[0];
		for (int i = 1; i < start; i++) {
			total += buffer[i];
			buffer[i] = (int) ((total + (i + 1) / 2) / (long) (i + 1));
		}
		
		
		// d_total holds the EMA times 1000*m. The seed is the sum of m values, which is their mean
		// times m. The recurrence is EMA = ((m-1)*EMA + 2*x)/(m+1), kept at that scale to limit
		// integer truncation.
		long d_total = total * 1000;
		long t1 = 2000*m;
		long t2=  1000*m;

		for (int i = m; i < n; i++) {
			d_total =  ( ( (m - 1) * d_total + buffer[i] *t1) / (m+ 1) );
			
			buffer[i] = (int) (d_total/t2);
		}
	}

	public static final void AVEDEV(int buffer[], int n, int N) {
		if (n < 2 || N < 2)
			return;

		long total;
		long avg;
		int pos = n - 1;
		int t;
		// Each output is the mean absolute deviation of the N values ending at pos, measured from
		// their rounded mean. Going backward keeps the inputs unwritten.
		for (int i = n - N; i >= 0; i--, pos--) {
			total = 0;
			t = pos;
			for (int j = 0; j < N; j++, t--) {// 计算总和
				total += buffer[t];
			}
			avg = (total + N / 2) / N;
			total = 0;
			t = pos;
			for (int j = 0; j < N; j++, t--) {
				total += Math.abs(buffer[t] - avg);
			}
			buffer[pos] = (int) ((total + N / 2) / N);
		}		
		// The first N-1 slots have no full window and are set to 0, all of them when N > n.
		int firstnum = Math.min(n + 1, N);  
		for (int i = 0; i < firstnum-1; i++) {//前一部分为0 
			buffer[i] = 0;			
		}
	}
	
	public static final void AVEDEV(long buffer[], int n, int N) {
		if (n < 2 || N < 2)
			return;

		long total;
		long avg;
		int pos = n - 1;
		int t;
		for (int i = n - N; i >= 0; i--, pos--) {
			total = 0;
			t = pos;
			for (int j = 0; j < N; j++, t--) {// 计算总和
				total += buffer[t];
			}
			avg = (total + N / 2) / N;
			total = 0;
			t = pos;
			for (int j = 0; j < N; j++, t--) {
				total += Math.abs(buffer[t] - avg);
			}
			buffer[pos] = ((total + N / 2) / N);
		}		
		int firstnum = Math.min(n + 1, N);  
		for (int i = 0; i < firstnum-1; i++) {
			buffer[i] = 0;			
		}
	}
	
	public static final void STD(long buffer[], long ma[], int n, int N) {
		int pos = n - 1;
		int t;
		// ma must be index-aligned with buffer; every value of the window is measured against the
		// window's mean ma[pos]. The last inner iteration writes the full-window value.
		for (int i = n - N; i >= 0; i--, pos--) {
			long total = 0;
			t = pos;
			for (int j = 0; j < N; j++, t--) {// 计算总和
				total += Math.pow(buffer[t] - ma[pos], 2);
				buffer[pos] = (int) (Math.sqrt(total / N) + 0.5);
			}
		}

	}
}
