/*
 * Shows the payment options screen and marks which of six options have an unread notice. The
 * "Pays" preference holds six semicolon-separated codes, default "0;0;0;0;0;0"; each code decides
 * the visibility of one option row and one badge label. A code of "-1" hides the row, and "0"
 * means no notice. Any other code shows the badge unless the know_msg table already records that
 * same code under the matching key "PaysA" to "PaysF"; pendingCount counts the badges shown.
 * queryLastMsgId reads that table, and saveMsg writes to it.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.analytics.agent.StatisticsAgent;

public class Pays extends Activity
{
	String userName,userId;
	TextView payLabelA,payLabelB,payLabelC,payLabelD,payLabelE,payLabelF;
	String lastValue="";
	/**
	 * Incremented once per badge made visible in onCreate; showPendingPays acts only while it is
	 * still zero.
	 */
	int pendingCount=0;
	public String payCodes[]=new String[]{};
	public ProgressDialog progressDialog=null;//生成进度条对话框
	public Handler msgHandler=new PaysHandler(this);
	
	/**
	 * Returns the largest msg_id stored for msg_string. It stays 0 when the query throws before a
	 * value is read. Example: if "PaysA" was saved with id 5 and the preference code for A is "5",
	 * onCreate hides badge A.
	 */
	private int queryLastMsgId(String msgString)//查询该消息已记录的最大msg_id
	  {
		  int knowmsgId=0;
      Cursor cursor = null;
      Log.i("Busline","know_msg BusDb");
      BusDatabaseHelper dbHelper=new BusDatabaseHelper(Pays.this);
      
      dbHelper.open();
  	  dbHelper.close();
  	  // The database file is opened directly by path, independent of the helper instance that was
  	  // just opened and closed.
  	  SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null);
  	  
        try{
        	String mysql="select max(msg_id) as mid from know_msg where msg_string=?";
        	Log.i("know_msg",mysql);
        	if(db.isOpen()){
        		Log.i("database isOpen()","know_msg");
        	}
            else{
           	    db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null, ((Integer) null).intValue());
            }
            // The key is bound as a parameter, so it needs no quoting.
            cursor = db.rawQuery(mysql, new String[]{msgString});
            Log.i("database.rawQuery","know_msg");
            if (cursor.getCount() > 0)
            { 
              // An aggregate with no GROUP BY returns a single row even when nothing matches, so
              // the loop body runs once.
              while (cursor.moveToNext())
              {
            	  Log.i("cursor.getCount()","know_msg:"+cursor.getCount());
            	  knowmsgId= cursor.getInt(cursor.getColumnIndex("mid"));
            	  Log.e("msg_id", knowmsgId+" --getCount()>0");
              } 	              
            }   
        } catch (Exception e) {
			e.printStackTrace();
		} finally{
		  // Both the cursor and the database are closed on every path, including after an
		  // exception.
		  if (cursor!=null && !cursor.isClosed()){cursor.close();};
		  db.close();
        }
        return knowmsgId;
	  }
	
	/**
	 * Only when no badge is pending does it store the "NewPay" preference value (default "1")
	 * under the key "NewPay". The argument order matters because saveMsg takes the id first and
	 * the key second.
	 */
	final void showPendingPays(){
		if(this.pendingCount<=0){
			SharedPreferences settings = this.getSharedPreferences("awzbus", MODE_PRIVATE);
			String newPays =settings.getString("NewPay", "1");
			saveMsg(newPays,"NewPay");
		}
		
	}
	/**
	 * Upserts by msg_string: if a row with that key exists, its msg_id and read_time are replaced;
	 * otherwise a row is inserted with iknow set to 1. read_time is the current local time
	 * formatted as yyyy-MM-dd HH:mm:ss.
	 */
	final void saveMsg(String msg_id, String msg_string){
		Cursor cursor = null;
		   SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
           Date curDate=new Date(System.currentTimeMillis());
           String iknowTime=formatter.format(curDate);
         Log.e("Addiknow", "msg_id="+msg_id+" msg_string="+msg_string);
        BusDatabaseHelper dbHelper=new BusDatabaseHelper(getApplicationContext());
        
        dbHelper.open();
    	  dbHelper.close();
    	  SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null);
    	  
        try{
        	 String mysql="select _id,msg_string,msg_id from know_msg where msg_string=?";
          Log.i("know_msg",mysql);
          if(db.isOpen()){
        	  
        	  Log.i("database isOpen()","know_msg");
          }
          else{
     	    db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null, ((Integer) null).intValue());
          }
          cursor = db.rawQuery(mysql, new String[]{msg_string});
          Log.i("database.rawQuery","know_msg");
          if (cursor.getCount() > 0)
          { Log.e("cursor.getCount()",cursor.getCount()+"");
         	   // The WHERE clause matches every row with this key, so duplicates are all updated
         	   // to the same id and time.
         	   db.execSQL("update know_msg set msg_string=?,msg_id=?,read_time=? where msg_string=?", new Object[]{msg_string, msg_id, iknowTime, msg_string});
         	  Log.e("update","update know_msg set msg_string='"+msg_string+"',msg_id="+msg_id+",read_time='"+iknowTime+"' where msg_string='"+msg_string+"'");
                }
                
              
          else{//无记录
         	  db.execSQL("insert into know_msg(msg_string,msg_id,read_time,iknow) values (?,?,?,1)", new Object[]{msg_string, msg_id, iknowTime});
         	 Log.e("insert","insert into know_msg(msg_string,msg_id,read_time,iknow) values ('"+msg_string+"',"+msg_id+",'"+iknowTime+"',1)");
           }
              
        } catch (Exception e) {
			e.printStackTrace();
		} finally{
       if (cursor!=null && !cursor.isClosed()){cursor.close();};
       db.close();
     }
	}
	public void btn_back(View view) {
		finish();
	}
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pays);
        
		progressDialog = new ProgressDialog(this);
    	SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
    	userName = settings.getString("mUser", null);
		userId = settings.getString("ID", "");
    	
        //获取控件 
        RelativeLayout alipay = (RelativeLayout)findViewById(R.id.alipay);
        alipay.setOnClickListener(new PaysAliClickListener(this)); 
        
        RelativeLayout webalipay = (RelativeLayout)findViewById(R.id.webalipay);
        webalipay.setOnClickListener(new PaysWebClickListener(this)); 
        
        RelativeLayout payother = (RelativeLayout)findViewById(R.id.payother);
      payother.setOnClickListener(new PaysOtherClickListener(this)); 
       
        RelativeLayout payforme = (RelativeLayout)findViewById(R.id.payforme);
        payforme.setOnClickListener(new PaysSmsClickListener(this));
       
        RelativeLayout qitachongzhi = (RelativeLayout)findViewById(R.id.qitachongzhi);
        qitachongzhi.setOnClickListener(new PaysBuyClickListener(this)); 
		
        RelativeLayout chongzhiyouhui = (RelativeLayout)findViewById(R.id.chongzhiyouhui);
        chongzhiyouhui.setOnClickListener(new PaysPromoClickListener(this));
    	
       	try {
       		payLabelA=(TextView) findViewById(R.id.textViewA);
			payLabelB=(TextView) findViewById(R.id.textViewB);
			payLabelC=(TextView) findViewById(R.id.textViewC);
			payLabelD=(TextView) findViewById(R.id.textViewD);
			payLabelE=(TextView) findViewById(R.id.textViewE);
			payLabelF=(TextView) findViewById(R.id.textViewF);
			// Every badge starts hidden, so any exception later in the block leaves the remaining
			// badges invisible.
			payLabelA.setVisibility(View.INVISIBLE);
			payLabelB.setVisibility(View.INVISIBLE);
			payLabelC.setVisibility(View.INVISIBLE);
			payLabelD.setVisibility(View.INVISIBLE);
			payLabelE.setVisibility(View.INVISIBLE);
			payLabelF.setVisibility(View.INVISIBLE);
			String Pays=settings.getString("Pays", "0;0;0;0;0;0");
			// If the stored string has fewer than six parts, indexing a missing code throws and is
			// caught, so every option row after that point keeps its default visibility. A
			// non-numeric code makes parseInt throw and has the same effect.
			String[] pay_codes=Pays.split(";");
			payCodes=new String[pay_codes.length];
			for(int i=0;i < pay_codes.length;i++){
				payCodes[i]=pay_codes[i];
				Log.e(i+"",payCodes[i]);}
			// The "0" and "-1" tests short-circuit, so the database is only queried for real
			// codes. Example: code "3" with stored id 2 shows the badge and raises pendingCount to
			// 1, while stored id 3 hides it.
			if (!"0".equals(payCodes[0]) && !"-1".equals(payCodes[0]) && !(queryLastMsgId("PaysA")==Integer.parseInt(payCodes[0]))){//pays1
				payLabelA.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelA.setVisibility(View.INVISIBLE);}
			if (!"0".equals(payCodes[1])  && !"-1".equals(payCodes[1])&& !(queryLastMsgId("PaysB")==Integer.parseInt(payCodes[1]))){//pays2
				payLabelB.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelB.setVisibility(View.INVISIBLE);}
			if (!"0".equals(payCodes[2])  && !"-1".equals(payCodes[2]) && !(queryLastMsgId("PaysC")==Integer.parseInt(payCodes[2]))){//pays3
				payLabelC.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelC.setVisibility(View.INVISIBLE);}
			if (!"0".equals(payCodes[3])  && !"-1".equals(payCodes[3])&& !(queryLastMsgId("PaysD")==Integer.parseInt(payCodes[3]))){//pays4
				payLabelD.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelD.setVisibility(View.INVISIBLE);}
			if (!"0".equals(payCodes[4])  && !"-1".equals(payCodes[4]) && !(queryLastMsgId("PaysE")==Integer.parseInt(payCodes[4]))){//pays5
				payLabelE.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelE.setVisibility(View.INVISIBLE);}
			if (!"0".equals(payCodes[5])  && !"-1".equals(payCodes[5])&& !(queryLastMsgId("PaysF")==Integer.parseInt(payCodes[5]))){//pays6
				payLabelF.setVisibility(View.VISIBLE);
				pendingCount++;
			}else{payLabelF.setVisibility(View.INVISIBLE);}
			
			// The mapping of codes to rows is fixed here: code 0 hides webalipay and code 1 hides
			// alipay, which is the reverse of the order the listeners were attached in.
			if ("-1".equals(payCodes[0])){//pays1
				webalipay.setVisibility(View.GONE);}
			if ("-1".equals(payCodes[1])){//pays2
				alipay.setVisibility(View.GONE);}
			if ("-1".equals(payCodes[2])){//pays3
				payother.setVisibility(View.GONE);}
			if ("-1".equals(payCodes[3])){//pays4
				payforme.setVisibility(View.GONE);}
			if ("-1".equals(payCodes[4])){//pays5
				qitachongzhi.setVisibility(View.GONE);}
			if ("-1".equals(payCodes[5])){//pays6
				chongzhiyouhui.setVisibility(View.GONE);}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
	@Override
	  public void onPause() {
	   super.onPause();
	   // Pause and resume are both forwarded to StatisticsAgent so it can time the screen.
	   StatisticsAgent.onPause(this);
	  }
	  @Override
	  public void onResume() {
		  super.onResume();
		  StatisticsAgent.onResume(this);
	  }
}
