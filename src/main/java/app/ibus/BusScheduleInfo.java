package app.ibus;

/**
 * Schedule details for one line, all kept as text as received. result is exposed through getResult
 * without interpretation. description has a setter but no getter.
 */
public class BusScheduleInfo {
	private String result;
	
	private String lineName;

	private String lineNo;

	private String runTime;

	private String runLength;

	private String description;

	public String getResult() {
		return result;
	}

	/**
	 * @return the lineNo
	 */
	public String getLineNo() {
		return lineNo;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @param lineNo the lineNo to set
	 */
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	/**
	 * @param lineName the lineName to set
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * @return the lineName
	 */
	public String getLineName() {
		return lineName;
	}

	/**
	 * @param runTime the runTime to set
	 */
	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	/**
	 * @return the runTime
	 */
	public String getRunTime() {
		return runTime;
	}

	/**
	 * @param runLength the runLength to set
	 */
	public void setRunLength(String runLength) {
		this.runLength = runLength;
	}

	/**
	 * @return the runLength
	 */
	public String getRunLength() {
		return runLength;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
