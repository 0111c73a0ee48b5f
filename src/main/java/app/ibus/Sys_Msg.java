/*
 * Displays one message from the launching intent: a title, a line with sender and date, and the
 * body with each "$" replaced by a line break and two tabs. Both buttons only close the screen.
 */
package app.ibus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Sys_Msg extends Activity {

	public TextView titleView,infoView,msgView;
	private String title;
	private String from;
	private String msg;
	private String msgDate;
	private String msgId;
	Bundle extras;
	private String infoLine;


public void btn_back(View v)
    {
		finish();
	 }
public void buttonSubmit(View v)
{
	finish();	

}    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_info);
        titleView  = (TextView) this.findViewById(R.id.texitview1);
        infoView = (TextView) this.findViewById(R.id.texitview2);
        msgView  = (TextView) this.findViewById(R.id.texitview3);
        extras = getIntent().getExtras();  
        // Without extras, every field stays null.
        if(extras!=null)
        {
        	title=extras.getString("Title");
        	from=extras.getString("From");
        	msg=extras.getString("Msg");
        	msgDate=extras.getString("MsgDate");
        	msgId=extras.getString("ID");

           }
       // A missing Msg makes replace throw. The catch keeps the title and info line already set. A
       // missing From or MsgDate shows up as the text "null" in the info line.
       try
        {
    		titleView.setText(title);
        	infoLine="来自:"+from+" 日期:"+msgDate;
    		infoView.setText(infoLine);	         	
        	msgView.setText(msg.replace("$","\n\t\t"));
        } 
       catch (Exception e) {
			e.printStackTrace();
		}
    }
}
