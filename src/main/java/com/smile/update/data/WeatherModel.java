/*
 * Holds one forecast period as four strings: the period, the high and low temperature, and the
 * condition. They are set and read with no parsing, and the condition accessors keep the lowercase
 * w, getwCondition and setwCondition.
 */
package com.smile.update.data;

public class WeatherModel {

	private String period, highTmp, lowTmp, wCondition;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getHighTmp() {
		return highTmp;
	}

	public void setHighTmp(String highTmp) {
		this.highTmp = highTmp;
	}

	public String getLowTmp() {
		return lowTmp;
	}

	public void setLowTmp(String lowTmp) {
		this.lowTmp = lowTmp;
	}

	public String getwCondition() {
		return wCondition;
	}

	public void setwCondition(String wCondition) {
		this.wCondition = wCondition;
	}
}
