package app.ibus;

public class BusLineSummary {
	private Integer lineId; 
	private String lineName;
	public Integer startIndex;
	public Integer endIndex;
	private String lineDesc;
	public String getLineName() {
		return lineName;
	}
	/**
	 * @param lineId the lineId to set
	 */
	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}
	/**
	 * @param lineName the lineName to set
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	/**
	 * @return the lineId
	 */
	public Integer getLineId() {
		return lineId;
	}
	/**
	 * @param startIndex the startIndex to set
	 */
	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}
	/**
	 * @param lineDesc the lineDesc to set
	 */
	public void setLineDesc(String lineDesc) {
		this.lineDesc = lineDesc;
	}
	/**
	 * @param endIndex the endIndex to set
	 */
	public void setEndIndex(Integer endIndex) {
		this.endIndex = endIndex;
	}
}
