/*
 * Map-view callbacks for Bus_Line_Map_ManYou. Tapping a point of interest shows its name and
 * animates the map to it. A delivered map bitmap is saved as a JPEG on external storage, and a
 * dialog then offers to open or share it through ShareImageListener. File errors end in a toast
 * instead, and the animation, load and move callbacks do nothing.
 */
package app.ibus;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class MapSnapshotListener implements MKMapViewListener {
	final Bus_Line_Map_ManYou activity;

	MapSnapshotListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClickMapPoi(MapPoi mapPoi) {
		if (mapPoi != null) {
			Toast.makeText(this.activity, mapPoi.strText, Toast.LENGTH_SHORT).show();
			this.activity.mapController.animateTo(mapPoi.geoPt);
		}
	}

	public void onGetCurrentMap(final Bitmap b) {
		Log.d("test", "testonGetCurrentMap");
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HHmmss");
		// The timestamp has one-second resolution, so two snapshots taken within the same second
		// write to the same file.
		String timestamp = dateFormat.format(new Date());
		final String filePath = Environment.getExternalStorageDirectory().getPath() + "/busmap" + timestamp + ".jpg";
		File file = new File(filePath);
		try {
			FileOutputStream outputStream = new FileOutputStream(
					file);
			// Compresses as JPEG at quality 80. The stream is flushed only when compression
			// reports success, but it is closed in both cases.
			if (b.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
				outputStream.flush();
			}
			outputStream.close();
			new AlertDialog.Builder(this.activity)
					.setTitle("提示")
					.setMessage("当前视图已保存至" + filePath + " 是否打开查看或分享?")
					.setPositiveButton("确定",
							new ShareImageListener(this, filePath))
					.setNegativeButton("取消", null).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast
					.makeText(this.activity, "文件未找到！截图未能保存，请再试一下",
							Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this.activity, "文件写入失败！截图未能保存，请再试一下",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onMapAnimationFinish() {
	}

	public void onMapLoadFinish() {
	}

	public void onMapMoveFinish() {
	}
}
