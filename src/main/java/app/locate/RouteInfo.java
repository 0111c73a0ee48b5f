package app.locate;

import java.io.Serializable;

/**
 * Serializable so it can be passed in Intent extras; all fields are kept as strings.
 */
public class RouteInfo implements Serializable {
	//路线ID
	private String id;
	//路线名称
	private String name;
	//路线出发地点
	private String from;
	//路线结束地点
	private String to;
	//路线发车时间
	private String time;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
