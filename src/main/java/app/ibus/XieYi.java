/*
 * Shows the usage terms as one long text built in onCreate and saves the user's answer under the
 * Accept key of the private awzbus preferences. The accept and refuse boxes are hidden when the
 * screen is created, so iAccept and iRefuse act only if those boxes are shown again; each one
 * unchecks the other box, saves the accept box's state and sets accepted. The statistics agent is
 * told of each pause and resume.
 */
package app.ibus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.analytics.agent.StatisticsAgent;

public class XieYi extends Activity {
	public TextView agreementText;
	private CheckBox acceptBox;
	private CheckBox refuseBox;
	boolean accepted = false;
	
	@Override
	public void onPause() {
		super.onPause();
		StatisticsAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
	}
	
	public void buttonSubmit(View v){
		finish();
	}
	
	public void iAccept(View v) {
		// Acts only when the box ends up checked; unchecking it saves nothing.
		if(acceptBox.isChecked()){
			refuseBox.setChecked(false);
			SharedPreferences settings = getSharedPreferences("awzbus",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Saves true here, since the box was just checked.
			editor.putBoolean("Accept", acceptBox.isChecked());
			editor.commit();
			accepted=true;
		}

	}
	
	public void iRefuse(View v) {
		if(refuseBox.isChecked()){
			acceptBox.setChecked(false);
			SharedPreferences settings = getSharedPreferences("awzbus",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Saves false, because the accept box was unchecked just above.
			editor.putBoolean("Accept", acceptBox.isChecked());
			editor.commit();
			accepted=false;
			// Refusing closes the screen at once; accepting leaves it open until buttonSubmit.
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept);
		agreementText = (TextView)findViewById(R.id.texitview3);
		acceptBox=(CheckBox)findViewById(R.id.checkBoxAccept);
		refuseBox=(CheckBox)findViewById(R.id.checkBoxRefuse);
		// Both boxes start hidden, so the screen only shows the terms until they are made visible.
		acceptBox.setVisibility(View.GONE);
		refuseBox.setVisibility(View.GONE);
		String terms="";
		terms=terms+"\t\t1.特别提示:感谢您对本软件的支持。无论您从何渠道获取该软件，均应接受以下条款才能继续使用。";
		terms=terms+"\n\t\t2.服务内容:";
		terms=terms+"\n\t\t2.1本软件提供丰富的交通信息资源，包括动态实时数据、线路信息、站点信息、POI信息等。本软件根据实际情况提供，保留随时变更、中断或终止部分或全部网络服务的权利。";
		terms=terms+"\n\t\t2.2本软件在提供服务时，可能会对部分服务的用户收取一定的费用。在此情况下，本软件会在页面上做出明确的提示。如用户拒绝支付该费用，则不能使用相关的网络服务";
		terms=terms+"\n\t\t2.3用户在使用本软件时有关设备（如移动电话、手持终端、电脑等）及所需的费用（如为接入互联网而产生的上网费用等）均应由用户自行负担";
		terms=terms+"\n\t\t3.使用规则";
		terms=terms+"\n\t\t3.1用户注册成功后，应妥善保管个人密码，不得转让他人使用，如转让他人使用而产生的一切后果均由原始用户承担。如更换手机，需要重新激活账号";
		terms=terms+"\n\t\t3.2用户在使用本软件提供的服务过程中，必须遵循以下原则：(a)遵守中国有关法律和法规 (b)遵守所有与网络服务有关的网络协议、规定和程序(c)不得利用本软件服务进行可能对互联网的正常运转造成不利影响的行为 (d)不得以非法目的使用网络服务系统";
		terms=terms+"\n\t\t4.隐私保护 ";
		terms=terms+"\n\t\t4.1保护用户隐私是本软件的一项基本政策，本软件保证不对外公开或提供用户注册资料及用户在使用网络服务时存储在本软件的公开内容，但下列情况除外:";
		terms=terms+"(a)事先获得用户的明确授权(b)根据有关法律法规要求(c)按照相关政府主管部门的要求(d)为维护社会公众的利益(e)为维护本软件的合法权益";
		terms=terms+"\n\t\t4.2本软件可能会与第三方合作提供用户相关的服务，在此情况下，如第三方同意承担与本软件同等的保护用户隐私的责任，则本软件可能将用户的注册资料等提交给第三方";
		terms=terms+"\n\t\t4.3在不透露单个用户隐私资料的情况下，本软件有权对整个用户数据库进行分析并对用户数据库进行商业上的利用";
		terms=terms+"\n\t\t5.免责声明 ";
		terms=terms+"\n\t\t5.1本软件可能转载部分网络上的内容，版权归原网站或作者所有。如侵犯相关版权，请告知，本软件会于接到通知后24小时内进行处理";
		terms=terms+"\n\t\t5.2关于系统运行:(a)本软件如因系统维护或升级而需暂停服务时，将事先公告。若因线路及非可控范围的硬件故障或其他不可抗力导致暂停服务于暂停服务期间造成的一切不便与损失，本软件不负任何责任(b)任何由于黑客攻击、计算机病毒入侵或发作、因政府管制而造成的暂时性关闭等影响网络正常经营的不可抗力造成的个人资料泄露、丢失、被盗用或篡改等，本软件均得免责";
		// The closing line tells the reader that seeing this screen means the terms were accepted
		// earlier.
		terms=terms+"\n\n\t\t能看到此界面代表您之前已经接受过以上条款.";
		agreementText.setText(terms);
	}
}
