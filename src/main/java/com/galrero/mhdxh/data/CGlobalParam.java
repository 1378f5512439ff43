/*
 * Carries one public mutable double field, which stays 0.0 until assigned.
 */
package com.galrero.mhdxh.data;

@SuppressWarnings("javadoc")
public class CGlobalParam {

	public double m_dRateWithoutRish; //无风险收益率
}
