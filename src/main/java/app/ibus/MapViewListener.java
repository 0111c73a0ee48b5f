/*
 * Handles Bus_Line_Map's map events. A tapped POI shows its text in a toast and the map animates
 * to it. A snapshot bitmap is saved as a JPEG on external storage, and a dialog then offers to
 * share it through ShareImageListener. The remaining callbacks do nothing.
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

/**
 * Bus_Line_Map的地图事件：点击地图POI定位，showCurrentMap截图保存
 */
class MapViewListener implements MKMapViewListener {
	final Bus_Line_Map map;

	MapViewListener(Bus_Line_Map map) {
		this.map = map;
	}

	public void onClickMapPoi(MapPoi mapPoi) {
		if (mapPoi != null) {
			Toast.makeText(this.map, mapPoi.strText, Toast.LENGTH_SHORT).show();
			this.map.mMapController.animateTo(mapPoi.geoPt);
		}
	}

	public void onGetCurrentMap(Bitmap b) {
		Log.d("Bus_Line_Map", "onGetCurrentMap");
		// The name carries the time to the second (pattern yyyy-MM-dd-HHmmss), so snapshots taken
		// in different seconds get different files.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd-HHmmss").format(new Date());
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/busmap" + timestamp + ".jpg";
		try {
			FileOutputStream outputStream = new FileOutputStream(new File(filePath));
			if (b.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
				outputStream.flush();
				outputStream.close();
			}
			// The dialog passes the path to ShareImageListener, which sends that file.
			new AlertDialog.Builder(this.map)
					.setTitle("提示")
					.setMessage("当前视图已保存至" + filePath + " 是否打开查看或分享?")
					.setPositiveButton("确定", new ShareImageListener(this, filePath))
					.setNegativeButton("取消", null).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Opening or writing the file fails with a toast only, and no share dialog appears.
			Toast.makeText(this.map, "文件未找到！截图未能保存，请再试一下", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this.map, "文件写入失败！截图未能保存，请再试一下", Toast.LENGTH_SHORT).show();
		}
	}

	public void onMapAnimationFinish() {
	}

	public void onMapLoadFinish() {
	}

	public void onMapMoveFinish() {
	}
}
