package app.ibus;

/**
 * Plain holder. type, text and time are private, while id and count are public. Only text and type
 * have getters.
 */
public class BusLineSummary {
	private Integer type; 
	private String text;
	public Integer id;
	public Integer count;
	private String time;
	public String getText() {
		return text;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(Integer count) {
		this.count = count;
	}
}
