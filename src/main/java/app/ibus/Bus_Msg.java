/*
 * Shows one system notice that is fetched by id from the server as XML. onCreate reads the ID and
 * LINEID extras; with an ID it shows a spinner and starts BusMsgSearchThread, and without one it
 * shows the failure text at once. fetchMessages builds the request URL and fills msgList through
 * parseMessages, and showMsg puts the first parsed item into the three text views. iknow records
 * the notice and line in the local know_msg table when the checkbox is ticked.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Bus_Msg extends Activity{
	public TextView titleView;
	public TextView fromView;
	public TextView contentView;
	private Bundle intentExtras;
	private CheckBox knowCheckBox;
	private String msgTitle;
	private String msgFrom;
	private String msgBody;
	private String msgDate;
	private String msgId;
	private String msgFromDate;
	private String lineId;
	public ProgressDialog progressDialog = null;
	private String defaultMsgId="-2";
	 String logTag="Bus_Msg";
	 private List msgList=null; //解析结果集
	public Handler msgHandler = new BusMsgHandler(this);
	/**
	 * Pull-parses the XML at url into NewsItem objects, one for each ResultBack element. Child tags
	 * outside a ResultBack are ignored because item is still null. Network or parse errors are
	 * thrown to the caller.
	 */
	public static List parseMessages(String url) throws IOException,
	XmlPullParserException {
List messages = new ArrayList();
NewsItem item = null;
	/*
	 * 使用pullparser解析收到的信息
	 */
	URL msgUrl = new URL(url);
	//一：创建XmlPullParserFactory对象
	XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
	//二：定义pullParser对象，据次获取pull工厂的一个实例对象,并对相应对象进行赋值
	XmlPullParser myParser  = xmlFactoryObject.newPullParser();
	// Opened before the try, so a failed connection throws with no stream to close; once the
	// stream is open, the finally closes it even when parsing fails.
	InputStream stream = msgUrl.openConnection().getInputStream();
	try {
	myParser.setInput(stream, "UTF-8");
	Log.i("332-" + "RLReadXmlByPull",
			"PullParseXML....start....");
	Log.i("url:",url);
	int event = myParser.getEventType();
	while (event != XmlPullParser.END_DOCUMENT) {
		String name;
		// getName is null for non-tag events; each comparison puts the literal first, so a null
		// name simply fails to match.
		name = myParser.getName();
		switch (event) {
		case XmlPullParser.START_DOCUMENT:
			break;
		case XmlPullParser.START_TAG:
			if("ResultBack".equals(name))
			{
				item = new NewsItem();
			}
			// nextText reads the element's text and leaves the parser on its end tag, so the
			// next() at the bottom of the loop moves past it.
			if ("Result".equals(name)&& (item != null)) { 
				item.setResult(myParser.nextText());
			}
			if ("Title".equals(name)&& (item != null)) { 
				item.setTitle(myParser.nextText());
			}
			if ("From".equals(name)&& (item != null)) { 
				item.setFrom(myParser.nextText());
			}
			if ("Msg".equals(name)&& (item != null)) { 
				item.setMsg(myParser.nextText());
			}
			if ("MsgDate".equals(name)&& (item != null)) { 
				item.setMsgDate(myParser.nextText());
			}
			if ("Click".equals(name)&& (item != null)) { 
				item.setClicks(myParser.nextText());
			}
			if ("ID".equals(name)&& (item != null)) { 
				item.setId(myParser.nextText());
			}

			

			break;
		case XmlPullParser.END_TAG:
			// The item reference stays set after it is added, so only a new ResultBack start
			// begins a fresh object.
			if ("ResultBack".equals(name)) {  //结束一个节点时，将当前对像添加至list中
				messages.add(item);
			}
			break;
		}
		event = myParser.next();
	}
	} finally {
		stream.close();
	}
	
Log.i("listDrvPost size:", "" + messages.size());
return messages;
}
	
    /**
     * Inserts or updates one know_msg row matched on msg_string, msg_type and msg_id, stamping
     * read_time with the current local time as yyyy-MM-dd HH:mm:ss. Errors inside the query are
     * only logged, and iknow passes the line id as msg_string.
     */
    private void  saveKnowMsg(String msg_type,String msg_id,String msg_string){
    	SQLiteDatabase db = null;
    	Cursor mCursor = null;
    	
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间      

    	Log.i("Addiknow","msg_type="+msg_type+" msg_string="+msg_string);
    	
    	
        // The helper is opened and closed first; all reads and writes then go through a database
        // opened directly at BusDatabaseHelper.dataPath.
        BusDatabaseHelper mDbHelper = new BusDatabaseHelper(this.getApplicationContext());
        mDbHelper.open();                    
        mDbHelper.close();
                    
                    db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"
                            + "ibus150318.db", null);

                    try{  


                		// The query arguments pass through String.valueOf, so a null value is
                		// matched as the text null.
                		String sql = "select _id,msg_string,msg_type,msg_id from know_msg where msg_string=? AND msg_type=? AND msg_id=?";
                		Log.i("know_msg",sql);
                		if (db.isOpen())
                    	{
                    		Log.i("database isOpen()","know_msg");
                    		
                    	}else
                    	{
                    		db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"
                                    + "ibus150318.db", null, SQLiteDatabase.OPEN_READWRITE);
                    	}
                		mCursor = db.rawQuery(sql, new String[] { String.valueOf(msg_string),
                				String.valueOf(msg_type), String.valueOf(msg_id) });
                		Log.i("database.rawQuery","know_msg");

                        // The update filters only on msg_string and msg_type, so every row for
                        // that line and type gets the new read_time, not only the row with this
                        // msg_id.
                        if (mCursor.getCount() > 0) {
                        	
	                    	Log.i("cursor.getCount()",""+mCursor.getCount());
	                        String exe_sql = "update know_msg set msg_string=?,msg_type=?"+
	                        		",read_time=? where msg_string=? AND msg_type=?";
	                    	db.execSQL(exe_sql, new Object[] { String.valueOf(msg_string), msg_type,
	                    			formatter.format(curDate), String.valueOf(msg_string), msg_type });//执行SQL语句
                    	} else {//没有记录时写入
	                    	// New rows are stored with iknow set to 1.
	                    	db.execSQL("insert into know_msg"+
	                    			"(msg_string,msg_type,msg_id,read_time,iknow) values (?,?,?,?,1)",
	                    			new Object[] { String.valueOf(msg_string), msg_type, msg_id, formatter.format(curDate) });
                    	}
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    
                    } finally 
                    {
                    	// The cursor and database are closed whether or not the query failed.
                    	if (mCursor != null && !mCursor.isClosed()) {
                    		mCursor.close();
             			}
                    	db.close();
                    }
    }
   /**
    * Uses only the first parsed item. A null list leaves the views unchanged, and an empty list
    * throws inside the try and is swallowed, which also leaves them unchanged.
    */
   public void showMsg(){
	   try {
		   if(msgList!=null)
		   {
			   // An item whose Result is Err shows the failure text instead of its fields.
			   if(!"Err".equals(((NewsItem)msgList.get(0)).getResult()))
			   {
				    
				   
					msgTitle=((NewsItem)msgList.get(0)).getTitle();
					msgFrom=((NewsItem)msgList.get(0)).getFrom();
					msgBody=((NewsItem)msgList.get(0)).getMsg();
					msgDate=((NewsItem)msgList.get(0)).getMsgDate();
					msgId=((NewsItem)msgList.get(0)).getId();
					titleView.setText(msgTitle);
					msgFromDate="来自:"+msgFrom+" 日期:"+msgDate;
					fromView.setText(msgFromDate);
					// Each $ in the body becomes a line break followed by two tabs, e.g. a$b shows
					// a, then b indented on the next line.
					contentView.setText(msgBody.replace("$", "\n\t\t"));
			   }else
			   {
				   titleView.setText("获取信息失败");
				   contentView.setText("获取线路更新信息失败！请稍后再试(系统返回错误信息)");
			   }
		   }
		} catch (Exception e) {
			e.printStackTrace();
		
		}
	
}
	/**
	 * Performs a blocking network read using the current msgId. On any failure msgList keeps its
	 * previous value, which is null on first use.
	 */
	public void fetchMessages() {
		//传递参数：ID
		String msgUrl = ServerConfig.baseUrl+"GetSysMsg.asp?"+"id="+msgId;
		try {
		msgList = parseMessages(msgUrl);

		
			
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	public void btn_back(View view){
		finish();
	}
	
	public void buttonSubmit (View view){
		finish();
	}
	/**
	 * Signature fits an XML onClick handler; it saves only when the checkbox is ticked, storing
	 * type 0 with the notice id and the line id.
	 */
	public void iknow (View view){
		if(this.knowCheckBox.isChecked())
		{
			saveKnowMsg("0",this.msgId,this.lineId);
			Toast.makeText(Bus_Msg.this, "不再提醒该更新", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_msg);
		titleView=(TextView) findViewById(R.id.texitview1);
		fromView=(TextView) findViewById(R.id.texitview2);
		contentView=(TextView) findViewById(R.id.texitview3);
		knowCheckBox=(CheckBox) findViewById(R.id.checkBoxMsg);
		Log.i("76-" + this.logTag,"Bus_Msg onCreate");
		intentExtras=this.getIntent().getExtras();
		msgId=intentExtras.getString("ID");
		lineId=intentExtras.getString("LINEID");
		// A missing ID skips the fetch and shows the failure text directly.
		if(msgId!=null){
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progressDialog.setMessage("正在获取系统通知...");

			progressDialog.show();
			new BusMsgSearchThread(this,"").start();
		}
		else
		{
			titleView.setText("获取信息失败");
			   contentView.setText("获取线路更新信息失败！请稍后再试(系统返回错误信息)");
		
		}
	}

}
