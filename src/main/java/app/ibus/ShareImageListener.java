/*
 * Sends a saved snapshot to a share chooser as an image/jpeg stream, using the activity of
 * whichever map listener saved it.
 */
package app.ibus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

// 截图保存后：打开查看或分享图片
class ShareImageListener implements DialogInterface.OnClickListener {
	final Context context;
	private final String filePath;

	ShareImageListener(MapSnapshotListener listener, String filePath) {
		// Both constructors take only the listener's activity, so one onClick serves both map
		// screens.
		this.context = listener.activity;
		this.filePath = filePath;
	}

	ShareImageListener(MapViewListener listener, String filePath) {
		this.context = listener.map;
		this.filePath = filePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			// The file path is passed as a file Uri in EXTRA_STREAM, and the receiving app reads
			// the image from there.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			context.startActivity(Intent.createChooser(intent, "分享"));
		} catch (Throwable e) {
			// Any Throwable, such as a failure to start the chooser, gives a toast instead.
			Toast.makeText(context, "打开图片失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
