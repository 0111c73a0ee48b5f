package app.ibus;

/**
 * One station. buses, initials and pinyin are free text, and nothing here checks their format. id
 * is public with a setter but no getter.
 */
public class StationInfo {
	public Integer id;
	  private String name;	
      private String buses;
      private		String initials;
      private String pinyin;
	public String getName() {
		return name;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the buses
	 */
	public String getBuses() {
		return buses;
	}

	/**
	 * @param buses the buses to set
	 */
	public void setBuses(String buses) {
		this.buses = buses;
	}

	/**
	 * @return the initials
	 */
	public String getInitials() {
		return initials;
	}

	/**
	 * @return the pinyin
	 */
	public String getPinyin() {
		return pinyin;
	}

	/**
	 * @param pinyin the pinyin to set
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * @param initials the initials to set
	 */
	public void setInitials(String initials) {
		this.initials = initials;
	}

}
