/*
 * Shows a help screen with no title bar: onCreate loads the help layout, fills one text view with
 * usage steps and another with a slogan, and the two click handlers btn_back and myclick each just
 * close the activity.
 */
package app.ibus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class Help extends Activity {  
    public TextView usageText,sloganText;
    
	  public void btn_back(View view){
	         this.finish();
	  }  
	  
		public void myclick(View view){
		    this.finish();
		 }  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // This must come before setContentView, because Android rejects window feature requests
        // once the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);  
        usageText = (TextView)this.findViewById(R.id.texitview2);
        sloganText = (TextView)this.findViewById(R.id.texitview3);
        usageText.setText("\t\t实时公交查询开始了！再也不用一直在站牌等待了，在家里或单位里预订好您要乘坐的公交车和站点，车辆到了手机提醒您乘坐，打造属于您的私人公交！\n"+
        		          "\t\t使用帮助:\n"+
        		          "\t\t1、查询公交运行时间段内公交车的实时位置；\n"+
        		          "\t\t2、公交车到站、下车提醒功能：您可以指定站点或提前几站设置公交车的到站提醒，设置完后只要不关闭程序，无论手机是否休眠，都会准时得到车辆到站提醒，再也不用焦急的等待或坐过站了；\n"+
        		          "\t\t3、车辆换乘、站点、线路查询：帮助您查询想要去的地方是否有公交直达；\n"+
        		          "\t\t4、附近站点查询：根据您当前所在位置查找附近的公交站点。\n"+
        		          "\t\t更多功能开发测试中，敬请关注！");
        sloganText.setText("节能减排，绿色出行\n智慧公交，与你同行 \n爱我日照，共享智慧交通新生活!");
    }  
}
