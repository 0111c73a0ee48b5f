package app.ibus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import com.analytics.agent.StatisticsAgent;

/**
 * "More" screen: menu entries with per-item unread badges, system notices, version check and APK
 * download.
 */
public class Fragment_more extends Fragment {
	  private ViewPager pager;                                            

	private View rootView;

	  public Fragment_more() {
	  }

	  String userName, userId;
	  
	  /**
	   * The badges are static, so they point at views from the most recently created instance.
	   */
	  static TextView badgeA;
	  static TextView badgeB;
	  static TextView badgeC;
	  static TextView badgeD;
	  static TextView badgeE;
	  List<NewsItem> notices = null;    		    //系统通知
	  final String className = getClass().getName();
	  UpdateInfo versionInfo;
	  String newVersionName;
	  public ProgressDialog downloadDialog = null;
	  /**
	   * The value "-2" is never read anywhere in this class.
	   */
	  private String cachedVersion = "-2";
	  
	//显示消息的数目
	  int unreadCount = 0;
	  
	  /**
	   * Returns the MD5 of the text as 32 lowercase hex characters, using the platform's default
	   * charset. It returns "" if MD5 is unavailable.
	   */
	  public static String computeMd5(String plainText) 
    { 
            String result = "";  
            try 
            { 
                    MessageDigest mD=null; 
                    mD=MessageDigest.getInstance("MD5"); 
                    mD.update(plainText.getBytes()); 
                    byte b[]=mD.digest(); 
                    for(int i=0;i<b.length;i++) 
                    {       
                            int v=b[i]; 
                            // Maps a signed byte to 0..255. For example, -1 becomes 255, which is
                            // "ff".
                            v=v<0?v+256:v; 
                            String hv=Integer.toHexString(v); 
                            // Pads to two characters, so a byte of 10 becomes "0a" rather than
                            // "a".
                            while(hv.length()<2) 
                            { 
                                    hv="0"+hv; 
                            }                    
                            result = result + hv; 
                    }     
            } 
            catch (NoSuchAlgorithmException e) 
            { 
                    e.printStackTrace(); 
            } 
            return result; 
    }  
		    
	     /**
	      * 将系统消息记录到数据库中
	      * @param msg_string 消息类型 
	      * @param msg_id  消息ID
	      */
	     final void saveKnowMsg(String msg_id,String msg_string) {
	         String sql = "";
	         //首先设置保存时间为当前日期
	         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	         String date = sdf.format(new java.util.Date());
	         Cursor cursor = null;
	         Log.e("Addiknow", "msg_id=" + msg_id + " msg_string="+msg_string);
	         BusDatabaseHelper myDb = new BusDatabaseHelper(getActivity());
	                 myDb.open();
	                 myDb.close();
	         SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"
	                 + "ibus150318.db", null);
	         try {
	               sql="select _id,msg_string,msg_id from know_msg where msg_string=?";
	         	Log.i("know_msg", sql);
	         	if (database.isOpen()) {
	         		Log.i("database isOpen()", "know_msg");
	         	} else {
	         		database = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"
	         				+ "ibus150318.db", null, ((Integer) null).intValue());
         }
	         cursor = database.rawQuery(sql, new String[] { msg_string });
	         Log.i("database.rawQuery", "know_msg");
	         // This loop runs at most once because of the return; in effect it is an if.
	         while (cursor.getCount() > 0) {
	           Log.e("cursor.getCount()", "" + cursor.getCount());
	           sql = "update know_msg set msg_string=?,msg_id=?,read_time=?"
	              + " where msg_string=?";
	           database.execSQL(sql, new Object[] { msg_string, msg_id, date, msg_string });
	           Log.e("update", sql);
	           // The return still runs the finally block, so the cursor is closed.
	           return;
	         }
	   
	         sql = "insert into know_msg(msg_string,msg_id,read_time,iknow) values (?,?,?,1)"; 
	        database.execSQL(sql, new Object[] { msg_string, msg_id, date });
	        Log.e("insert", sql);
	        }catch (Exception e) {
	         e.printStackTrace();
	        }finally {
	         if (cursor != null && cursor.isClosed() != true) {
	          cursor.close();
	         }
	         database.close();
	        }
	     }
	     /**
	      * 根据消息的类型查询获取已经读取消息的编号
	      * @param msg_string 消息类型
	      * @return 已读消息的最大编号
	      */
	     private int queryMaxMsgId(String msg_string) {
	         int n = 0;
	         Cursor cursor = null;
	         Log.i("Busline", "know_msg BusDb");
	         BusDatabaseHelper myDb = new BusDatabaseHelper(getActivity());
	         myDb.open();
	         myDb.close();
	         SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"
	                 + "ibus150318.db", null);
	         try {
	                 String sql = "select max(msg_id) as mid from know_msg where msg_string=?";
	                   Log.i("know_msg", sql);
	                   if (database.isOpen()) {
	                       Log.i("database isOpen()", "know_msg");
	                   } else {
	                       database = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"
	                               + "ibus150318.db", null, ((Integer) null).intValue());
	                   }
	                   cursor = database.rawQuery(sql, new String[] { msg_string });
	                   Log.i("database.rawQuery", "know_msg");
	                   // An aggregate query always returns exactly one row, so this branch is
	                   // taken even when no rows match.
	                   if (cursor.getCount() > 0) {
	                       while (cursor.moveToNext()) {
	                           Log.i("cursor.getCount()", "know_msg:" + cursor.getCount());
	                           n = cursor.getInt(cursor.getColumnIndex("mid"));
	                           Log.e("msg_id", "" + n + " --getCount()>0");
	                       }
	                       return n;
	                   }
	         } catch (Exception e) {
	                 e.printStackTrace();
	         } finally {
	                 if (cursor != null && cursor.isClosed() != true) {
	                         cursor.close();
	                 }
	                 database.close();
	         }
	         return n;
	     }

	// 主程序
	     final void recordMainMsg() {
	            // The read position of "MainD" is stored only when no item badge was counted in
	            // onCreateView.
	            if(unreadCount<=0)
	            {
	                 SharedPreferences awzbus = getActivity().getSharedPreferences("awzbus", Context.MODE_PRIVATE);  
	                 // If the preference is absent, "1" is recorded as the message id.
	                 String MainD = awzbus.getString("MainD","1"); 
	                 saveKnowMsg(MainD,"MainD");
	            }
	    }
	     
	  private final int stateNone = 0; 
	  private final int stateNew = 1; 
	  private final int stateOld = 2; 
	  private final int stateError = 3; 
	  private final int stateEmpty = 4; 

	  /**
	   * Filled from the "Mores" preference in onCreateView. At least five entries are needed; with
	   * fewer, bindMenuItems throws an out-of-bounds exception, since it runs outside the try
	   * block.
	   */
	  public String[] moresFlags = new String[0];    										// 存放各条目的标志，“0”：无消息，“-1”：关闭，其他：新消息
	  private void bindMenuItems() {
		    RelativeLayout LayoutShare=(RelativeLayout)rootView.findViewById(R.id.share) ; 				
		    LayoutShare.setOnClickListener(new ShareListener(this));
		    RelativeLayout Layoutnewfun=(RelativeLayout)rootView.findViewById(R.id.newfun) ; 				
		    Layoutnewfun.setOnClickListener(new NewFeatureListener(this));  
		    RelativeLayout Layoutshinei=(RelativeLayout)rootView.findViewById(R.id.shinei) ;
		    Layoutshinei.setOnClickListener(new InnerCityQueryListener(this));
			RelativeLayout Layoutchangtu=(RelativeLayout)rootView.findViewById(R.id.changtu) ; 
			Layoutchangtu.setOnClickListener(new LongDistanceQueryListener(this));
			RelativeLayout Layoutweizhang=(RelativeLayout)rootView.findViewById(R.id.weizhang) ; 
			Layoutweizhang.setOnClickListener(new ViolationQueryListener(this));
		    RelativeLayout Layoutwannen=(RelativeLayout)rootView.findViewById(R.id.baibaoxiang) ; 
		    Layoutwannen.setOnClickListener(new WanNengQueryListener(this));
		    RelativeLayout Layoutremen=(RelativeLayout)rootView.findViewById(R.id.remen) ; 
		    Layoutremen.setOnClickListener(new HotRouteListener(this));
		    RelativeLayout Layoutshishi=(RelativeLayout)rootView.findViewById(R.id.shishi) ; 
		    Layoutshishi.setOnClickListener(new QueryWebListener(this));
 		    RelativeLayout Layoutfeed=(RelativeLayout)rootView.findViewById(R.id.feed) ; 
 	        Layoutfeed.setOnClickListener(new FeedbackListener(this));
	        
		    //关闭不需要的选项
		    if(moresFlags[0].equals("-1"))
		    	Layoutnewfun.setVisibility(View.GONE);
		    if(moresFlags[1].equals("-1"))
		    	Layoutchangtu.setVisibility(View.GONE);
		    if(moresFlags[2].equals("-1"))
		    	Layoutshinei.setVisibility(View.GONE);
		    if(moresFlags[3].equals("-1"))
		    	Layoutweizhang.setVisibility(View.GONE);
		    if(moresFlags[4].equals("-1"))
		    	Layoutwannen.setVisibility(View.GONE);	  
		}
	  
	  @SuppressWarnings("deprecation")
	private void initPager() {
		  pager = (ViewPager) rootView.findViewById(R.id.vPager);
		  MainActivity.slidingMenu.removeIgnoredView(pager)  ;
		  Log.i("setting30","removeIgnoredView");
	  }  
	  
	  private String getVersionName() throws PackageManager.NameNotFoundException {    
	      PackageManager packageManager = getActivity().getPackageManager();    
	        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);    
	        return packInfo.versionName;    
	        
	   }  
	  
	  protected void showUpdateDialog() {  
	        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity()) ;  
	        builer.setTitle("版本升级");  
	        // "$" in the server text stands for a line break.
	        builer.setMessage(versionInfo.getDescription().replace("$", "\n"));  
	        //当点确定按钮时从服务器上下载 新的apk 然后安装     
	        builer.setPositiveButton("确定", new UpdateConfirmListener(this));  
	        //当点取消按钮时不做任何讯息    
	        builer.setNegativeButton("取消", new UpdateCancelListener(this));  
	        builer.create().show();  
	    } 
	  
	   public void createShortcut(Parcelable icon, String title,Uri uri) {   
	        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
	        // 快捷方式名称    
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);   
	        // Asks the launcher not to add a second shortcut with the same name.
	        shortcut.putExtra("duplicate", false); // 不允许重复创建    
	      
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 快捷方式的图标    
	        Intent it = new Intent();
	        it.setData(uri);
	        shortcut.putExtra("android.intent.extra.shortcut.INTENT", it);    
	        getActivity().sendBroadcast(shortcut);    
	   }  
	   /**  
	     * 安装新版本 
	     * @param apkFile 安装包文件  
	     */   
	   protected void installApk(File apkFile)
	       {  
	            Intent i = new Intent(); 
	            i.setAction("android.intent.action.VIEW");   
	            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	             startActivity(i);  
	       }  
	  
	  public void about() {
	        Intent intent = new Intent();
	        
	        //设置目标Activity对应的类 
	        intent.setClass(getActivity(), About.class);
	        startActivity(intent);
	  } 
	 
	  public void about(View v) {
	        Toast.makeText(getActivity(), "关于", Toast.LENGTH_SHORT).show();
	  } 
	  
	  protected void downloadUpdate() {
	      
	        ProgressDialog downloadDialog = new ProgressDialog(getActivity()) ;  
	        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	        downloadDialog.setMessage("正在下载更新");
	        downloadDialog.setCanceledOnTouchOutside(false);
	        //sd卡不正常
	        if (!Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED))
	        {
	            Message message = new Message()  ;
	            message.what = stateError;
	            updateHandler.sendMessage(message)  ;
	            
	        }
	        else
	        {
		        downloadDialog.show();
		        new ApkDownloadThread(this,downloadDialog).start(); //现在启动更新操作
	        }
	   }
	 
	  public void check_ver() {
		          	Toast.makeText(getActivity(), "正在连接服务器查看版本信息...", Toast.LENGTH_SHORT).show();
				            try    
				            {    
				                //设置当前版本
				                newVersionName = getVersionName();    
				              VersionCheckTask versionCheckTask = new VersionCheckTask(this) ;
		            new Thread(versionCheckTask).start(); 
				            }    
				            catch (Exception e)    
				            {    
				                e.printStackTrace();    
				            }     
	  }
	  public void check_ver(View v) {
	        Toast.makeText(getActivity(), "检测新版本", Toast.LENGTH_SHORT).show();
	  } 
	  
	  public Handler sysInfoHandler = new SysInfoHandler(this);
	  
	  Handler updateHandler = new UpdateResultHandler(this);
	  
	  public void downmap(View v) {
	        Toast.makeText(getActivity(), "下载离线地图", Toast.LENGTH_SHORT).show();
	  } 
	  
	  public void exit_settings(View v) {
	        Toast.makeText(getActivity(), "退出登录", Toast.LENGTH_SHORT).show();
	  } 
	  
	  @SuppressWarnings("deprecation")
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	  		  rootView = inflater.inflate(R.layout.fragment_more, container, false);
	    	// set moresFlags
	    	SharedPreferences settings = getActivity().getSharedPreferences("awzbus", Context.MODE_PRIVATE);
	        userName = settings.getString("mUser", "");
	        userId = settings.getString("ID", "");
	    	try {
	    		// The default of five zeros means every item is enabled and has no new message.
	    		String moresFlagsString = settings.getString("Mores", "0;0;0;0;0");
	    		String[] moresFlags = moresFlagsString.split(";");
	    		this.moresFlags = new String[moresFlags.length]; 
	            for (int i = 0; i < moresFlags.length; i++) {
	                this.moresFlags[i] = moresFlags[i];
	                Log.e(""+i,this.moresFlags[i]);
	            } 
	    		badgeA = (TextView) rootView.findViewById(R.id.textViewA);
	    		badgeB = (TextView) rootView.findViewById(R.id.textViewB);
	    		badgeC = (TextView) rootView.findViewById(R.id.textViewC);
	    		badgeD = (TextView) rootView.findViewById(R.id.textViewD);
	    		badgeE = (TextView) rootView.findViewById(R.id.textViewE);
	    		badgeA.setVisibility(View.INVISIBLE);	    		
	    		badgeB.setVisibility(View.INVISIBLE);	    		
	    		badgeC.setVisibility(View.INVISIBLE);	    		
	    		badgeD.setVisibility(View.INVISIBLE);	    		
	    		badgeE.setVisibility(View.INVISIBLE);	    		
	    		// A badge is shown only when the flag is neither "0" nor "-1" and differs from the
	    		// largest id already read for that item. A flag that is not a number throws, which
	    		// skips the remaining badges but still reaches bindMenuItems.
	    		if (!this.moresFlags[0].equals("0") && !this.moresFlags[0].equals("-1") && queryMaxMsgId("MoresA") != Integer.parseInt(this.moresFlags[0]))  {
	    			unreadCount++;
	    			// 显示个数
	    			badgeA.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	    			badgeA.setVisibility(View.INVISIBLE);     	
	    		}	    		
	    		if (!this.moresFlags[1].equals("0") && !this.moresFlags[1].equals("-1") && queryMaxMsgId("MoresB") != Integer.parseInt(this.moresFlags[1])) {
	    			unreadCount++;	    			
	    			// 显示个数
	    			badgeB.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	    			badgeB.setVisibility(View.INVISIBLE);     	
	    		}	    		
	    		if (!this.moresFlags[2].equals("0") && !this.moresFlags[2].equals("-1") && queryMaxMsgId("MoresC") != Integer.parseInt(this.moresFlags[2])) {
	    			unreadCount++;
	    			// 显示个数
	    			badgeC.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	    			badgeC.setVisibility(View.INVISIBLE);     	
	    		}	    		
	    		if (!this.moresFlags[3].equals("0") && !this.moresFlags[3].equals("-1") && queryMaxMsgId("MoresD") != Integer.parseInt(this.moresFlags[3])) {
	    			unreadCount++;	    			
	    			// 显示个数
	    			badgeD.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	    			badgeD.setVisibility(View.INVISIBLE);     	
	    		}	    		
	    		if (!this.moresFlags[4].equals("0") && !this.moresFlags[4].equals("-1") && queryMaxMsgId("MoresE") != Integer.parseInt(this.moresFlags[4])) {
	    			unreadCount++;	    			
	    			// 显示个数
	    			badgeE.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	    			badgeE.setVisibility(View.INVISIBLE);     	
	    		}	    
	    		
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}		
	  		
		 	bindMenuItems();
	        initPager();
	        return rootView;
		}
	  @Override
	    public void onPause() {
	        super.onPause();
	        // Matching calls are made in onPause and onResume on the activity.
	        StatisticsAgent.onPause(getActivity());  
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        StatisticsAgent.onResume(getActivity());  
	    }  
	 
	  public void sys_info() {
		 try    
	     {
	   		// notices.size() runs before the null checks, so a null list ends up in the catch
	   		// below and shows the loading-error toast.
	   		int noticeCount = notices.size();
	   		if((notices != null && noticeCount>0)&&(notices == null || !"Err".equals(notices.get(0).getResult()))) {
	   			// There are always five entries; if fewer than five notices exist, the extra
	   			// entries stay as empty strings.
	   			CharSequence[] items = new CharSequence[]{"","","","",""};
	   		 for (int i = 0 ; i < notices.size() && i < 5 ; i++) {      	   
		   		   NewsItem ni = notices.get(i);
		   		   items[i] = ni.getTitle();
	   		   }
	   		 
	   		 new AlertDialog.Builder(getActivity())  
	   		 .setTitle("请选择通知")  
	   		 .setItems(items,new SysMsgItemClickListener(this,items))  
	   		 .setNegativeButton("取消", new DismissListener(this)).show();
	   		
	   		}else {//提示信息
				new AlertDialog.Builder(getActivity())
				.setMessage("智慧公交" + "\n暂时没有通知").
				setNeutralButton("确定", new NoopListener(this))
				.show();
	   		}  
	     }    
	     catch (Exception e)    
	     {
	    	 Log.i("281-exception-sys_info:", "sys_info");
	         Toast.makeText(getActivity(), "载入系统通知出错 :(", Toast.LENGTH_SHORT).show();
	         e.printStackTrace();
	     }     
	  }  
	  
	  public void sys_info(View v) {
	        Toast.makeText(getActivity(), "系统通知", Toast.LENGTH_SHORT).show();	        
	  } 
	  public void user_help(View v) {
	        Toast.makeText(getActivity(), "使用帮助", Toast.LENGTH_SHORT).show();
	  } 
}
