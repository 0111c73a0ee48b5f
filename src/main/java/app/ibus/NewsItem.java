/*
 * Plain holder for one news entry, with all seven values kept as strings set through setters.
 * clicks can be written but is only read back through toString.
 */
package app.ibus;

public class NewsItem {
	private String result;
  private String title;
  private String from;
  private String msg;
  private String msgDate;
  private String clicks;
  private String id;

  public String getResult() {
      return result;
  }

  public void setResult(String result) {
      this.result = result;
  }

  public String getTitle() {
      return title;
  }

  public void setTitle(String title) {
      this.title = title;
  }

  public String getFrom() {
      return from;
  }

  public void setFrom(String from) {
      this.from = from;
  }

  public String getMsg() {
      return msg;
  }

  public void setMsg(String msg) {
      this.msg = msg;
  }

  public String getMsgDate() {
      return msgDate;
  }

  public void setMsgDate(String msgDate) {
      this.msgDate = msgDate;
  }
  
  public String getId() {
  	return id;
  }

  public void setClicks(String clicks) {
      this.clicks = clicks;
  }

  public void setId(String id) {
      this.id = id;
  }

  /**
   * Joins every field as name=value pairs separated by commas, for example
   * "Result=1,Title=x,...,ID=7". A field that was never set prints as null.
   */
  public String toString() {
    return "Result="+result+",Title="+title+",From="+from+",Msg="+msg+",MsgDate="+msgDate+",Clicks="+clicks+",ID="+id;
  }
}
