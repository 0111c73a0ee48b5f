package app.ibus;

/**
 * Plan and line fields with fromStop and toStop kept as text. planNo is a primitive int, so it
 * reads 0 until set, while every String field starts as null.
 */
public class StopRecord {
	  private int planNo;	
	  private String planDesc;
	  private String lineNo;
      private String lineName;
      private String lineDesc;
      private String fromStop; 
      private String toStop;
	public String getPlanDesc() {
		return planDesc;
	}

	/**
	 * @param planNo the planNo to set
	 */
	public void setPlanNo(int planNo) {
		this.planNo = planNo;
	}

	/**
	 * @param planDesc the planDesc to set
	 */
	public void setPlanDesc(String planDesc) {
		this.planDesc = planDesc;
	}

	/**
	 * @return the planNo
	 */
	public int getPlanNo() {
		return planNo;
	}

	/**
	 * @param lineNo the lineNo to set
	 */
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	/**
	 * @return the lineNo
	 */
	public String getLineNo() {
		return lineNo;
	}

	/**
	 * @return the lineName
	 */
	public String getLineName() {
		return lineName;
	}

	/**
	 * @param lineName the lineName to set
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * @param lineDesc the lineDesc to set
	 */
	public void setLineDesc(String lineDesc) {
		this.lineDesc = lineDesc;
	}

	/**
	 * @return the lineDesc
	 */
	public String getLineDesc() {
		return lineDesc;
	}

	/**
	 * @param fromStop the fromStop to set
	 */
	public void setFromStop(String fromStop) {
		this.fromStop = fromStop;
	}

	/**
	 * @return the fromStop
	 */
	public String getFromStop() {
		return fromStop;
	}

	/**
	 * @param toStop the toStop to set
	 */
	public void setToStop(String toStop) {
		this.toStop = toStop;
	}

	/**
	 * @return the toStop
	 */
	public String getToStop() {
		return toStop;
	}

}
