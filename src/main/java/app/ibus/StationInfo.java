package app.ibus;

public class StationInfo {
	public Integer sequence;
	  private String stopName;	
      private String stopCode;
      private		String district;
      private String remark;
	public String getStopName() {
		return stopName;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/**
	 * @param stopName the stopName to set
	 */
	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	/**
	 * @return the stopCode
	 */
	public String getStopCode() {
		return stopCode;
	}

	/**
	 * @param stopCode the stopCode to set
	 */
	public void setStopCode(String stopCode) {
		this.stopCode = stopCode;
	}

	/**
	 * @return the district
	 */
	public String getDistrict() {
		return district;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @param district the district to set
	 */
	public void setDistrict(String district) {
		this.district = district;
	}

}
