/*
 * Holds the fields of an update description read by UpdateInfoParser. Every value, including the
 * must flag, is kept as the raw text of its XML element and stays null when that element is
 * absent.
 */
package app.ibus;

public class UpdateInfo {
	/**
     * 版本名称
     */
    private String version;
    /**
     * 是否强制安装
     */
    private String must;
    /**
     * 更新描述
     */
    private String description;
    /**
     * Set from the url element.
     */
    private String url;
    /**
     * Set from the guanming element. Its URL comes from the guanmingURL element, and that name is
     * matched case-sensitively.
     */
    private String guanming;
    private String guanmingUrl;
    
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMust() {
		return must;
	}
	public void setMust(String must) {
		this.must = must;
	}
	public String getGuanming() {
		return guanming;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGuanmingUrl() {
		return guanmingUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setGuanming(String guanming) {
		this.guanming = guanming;
	}
	public String getDescription() {
		return description;
	}
	public void setGuanmingUrl(String guanmingUrl) {
		this.guanmingUrl = guanmingUrl;
	}
    
    
}
