/*
 * Runs as a started Android service that tracks the live buses on one line. onStart reads the
 * line, stop, bus and alarm settings from the intent extras and the preferences, then schedules a
 * NetServiceTimerTask every 5 seconds. fetchBusRuns signs and sends a query and parses the XML
 * reply into BusLineDetail runs held in busRuns. updateRunStopIds then has matchBusStops snap each
 * run onto an even index of busStops and records the matched station IDs. notifyArrival and
 * notifyDeparture compare those IDs with the chosen stops, and broadcastRuns hands the list to
 * listeners; busRuns is null until a fetch succeeds, and lastBusRuns carries each match result
 * into the next call.
 */
package app.ibus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NetService extends Service {

	/**
	 * Set from the ALARMUP and ALARMDOWN extras in onStart; within this class they are read only
	 * in log lines.
	 */
	public boolean alarmUp = false;
	public boolean alarmDown = false;
	/**
	 * Runs from the latest successful fetch; null until then, and left as it was when a fetch
	 * throws.
	 */
	private ArrayList busRuns = null;
	/**
	 * Runs saved by the previous matchBusStops call, used to find each bus's earlier station by
	 * BusID; emptied on every onStart.
	 */
	private ArrayList lastBusRuns;
	public String lineId;
	public String stopId;
	public String targetStopId;
	public String busNo;
	/**
	 * Matched station IDs of the current runs, each wrapped in commas; just "," after an error
	 * reply.
	 */
	public String runStopIds;
	public String lastRunTime;
	public String direction;
	/**
	 * Private copy of the BusStop extra; the QueryResult entries at even indices are the stops the
	 * matching compares against.
	 */
	private ArrayList busStops = null;
	private boolean vibrateEnabled = false;
	private boolean musicUp = false;
	private boolean musicDown = false;
	private Vibrator vibrator;
	private Vibrator vibratorAlt;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;
	private String actionName;
	/**
	 * Both reminders post under this one ID, so a new reminder replaces whichever one was shown
	 * before.
	 */
	private int notificationId = 1980;
	/**
	 * Replaced on every onStart and cancelled in onDestroy, so one start command's schedule at a
	 * time is active.
	 */
	private Timer timer;

	public Handler handler = new NetServiceHandler(this);
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
	 * digits per byte, so 32 characters on success; it returns an empty string if MD5 is
	 * unavailable.
	 */
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	     
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            // Masking with 0xFF turns a negative byte such as -1 into 255, printed as "ff"; a
	            // byte of 0x0A gives "a", which the loop below pads to "0a".
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	     
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

	/**
	 * Downloads the XML at the URL and builds one BusLineDetail per ResultBack element, in
	 * document order; an empty list means the reply had no ResultBack. Network and parse errors
	 * propagate to the caller, and the stream is closed either way.
	 */
	public static ArrayList parseBusRuns(String strUrl) throws IOException, XmlPullParserException {

		ArrayList busRunList = new ArrayList();
		URL url = new URL(strUrl);
		XmlPullParserFactory pullParserFactory;

		pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		BusLineDetail busRun = null;
		Log.i("Service-347-URLRead RunBUs", "getXML......");
		
		URLConnection conn =  url.openConnection();
		InputStream in = conn.getInputStream();
		try {
		// Decodes the response as UTF-8 whatever the connection reports.
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();

		// Each ResultBack element becomes one BusLineDetail. Child tags seen before the first
		// ResultBack are ignored. Lat_x holds the longitude and Lon_y the latitude.
		// nextText() moves the parser to the element's end tag.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("ResultBack".equals(nodeName)) {
					// A fresh object per ResultBack keeps fields of one result from carrying into
					// the next.
					busRun = new BusLineDetail();
				}
				if ("Result".equals(nodeName) && busRun != null) {
					busRun.setStatus(parser.nextText());
				}
				if ("BusID".equals(nodeName) && busRun != null) {
					busRun.setBusId(parser.nextText());
				}
				if ("BusNo".equals(nodeName) && busRun != null) {
					busRun.setPlateNumber(parser.nextText());
				}
				if ("StationID".equals(nodeName) && busRun != null) {
					busRun.setStationId(parser.nextText());
				}
				if ("Lat_x".equals(nodeName) && busRun != null) {
					busRun.setLongitude(parser.nextText());
				}
				if ("Lon_y".equals(nodeName) && busRun != null) {
					busRun.setLatitude(parser.nextText());
				}
				if ("LastTime".equals(nodeName) && busRun != null) {
					busRun.setLastTime(parser.nextText());
				}
				if ("Speed".equals(nodeName) && busRun != null) {
					busRun.setSpeed(parser.nextText());
				}
				if ("Direct".equals(nodeName) && busRun != null) {
					busRun.setHeading(parser.nextText());
				}
				if ("ActTime".equals(nodeName) && busRun != null) {
					busRun.setActTime(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ResultBack".equals(nodeName)) {
					busRunList.add(busRun);
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		} finally {
			in.close();
		}
		return busRunList;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works only through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("NetService", "onCreate");
	}

	@Override
	public void onDestroy() {
		Log.i("NetService", "onDestroy");
		try {
			// Clears every notification this app has posted, including the shared reminder.
			notificationManager.cancelAll();
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"实时运行车辆服务启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("NetService", "onStart");
		try {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibratorAlt = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			SharedPreferences sp = getSharedPreferences(
					"awzbus", Context.MODE_PRIVATE);
			// Vibration is off unless enabled, while both music flags default to true.
			vibrateEnabled = sp.getBoolean("Vibrate", false);
			musicUp = sp.getBoolean("MusicUP", true);
			musicDown = sp.getBoolean("MusicDOWN", true);
			// A start intent without extras, or without the BusStop list, throws in this block;
			// the catch below then leaves the timer unstarted.
			lineId = intent.getExtras().getString("LINEID");
			stopId = intent.getExtras().getString("STOPStationID");
			targetStopId = intent.getExtras().getString("STOPTOStationID");
			busNo = intent.getExtras().getString("BUSNO");
			actionName = intent.getExtras().getString("SrvID");
			direction = intent.getExtras().getString("GOBACK");
			alarmUp = intent.getExtras().getBoolean("ALARMUP");
			alarmDown = intent.getExtras().getBoolean("ALARMDOWN");
			// Reset so the first match after each start treats every bus as new.
			lastBusRuns = new ArrayList();
			ArrayList busStopList = (ArrayList) intent.getSerializableExtra("BusStop");
			busStops = new ArrayList(busStopList);

			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent busLineIntent = new Intent(this, BusLine.class);
			busLineIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping a reminder opens the BusLine activity, in a new task if needed.
			pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, busLineIntent, 0);

			Log.i("Service-89-LINEID:" + lineId, "GOBACK:" + direction+ " STOPStationID:" + stopId + " STOPTOStationID:" + targetStopId);
			Log.i("Service-90-BUSNO:" + busNo, "ALARMUP:" + alarmUp+ " ALARMDOWN:" + alarmDown);

			// Cancelling the old timer first means a repeated start command replaces the polling
			// schedule instead of adding a second one.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			startTimer();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"实时运行车辆服务启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
	}

	private void startTimer() {
		try {
			Log.i("Service-417 setTimerTask:", "LINEID:" + lineId);

			// The task first runs after 10 ms and then every 5000 ms on the timer's own background
			// thread.
			timer.schedule(new NetServiceTimerTask(this), 10, 5000);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"实时运行车辆服务启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
	}

	// Rough distance between two coordinate pairs; 99999 if they cannot be parsed.
	public int distance(String x, String y, String x_, String y_) {

		// Example: the first coordinates differ by 0.001 and the second by 0.002, giving 90460 ×
		// 0.001 + 111000 × 0.002 = 90.46 + 222 = 312.46, truncated to 312.
		int d = 99999;
		try {
			float lat1 = Float.parseFloat(x);
			float lng1 = Float.parseFloat(y);
			float lat2 = Float.parseFloat(x_);
			float lng2 = Float.parseFloat(y_);
			d = (int) (90460f * Math.abs(lat2 - lat1) + 111000f * Math.abs(lng2 - lng1));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "683计算接近站点失败，请向我们反馈并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
		return d;
	}

	/**
	 * Posts the boarding reminder for the first run whose matched station equals stopId, whatever
	 * its plate; a stopId of "-1" skips the search. The time shown is the part of that run's
	 * LastTime after its first space.
	 */
	public void notifyArrival() {
		try {
			String upstopName = "";
			String upruntime = "";
			boolean upFound = false;
			for (int i = 0; i < busRuns.size(); i++) {
				if (!"-1".equals(stopId)) {
					if (((BusLineDetail) busRuns.get(i)).getStationId().equals(stopId)) {
						for (int j = 0; j < busStops.size(); j += 2) {
							if (!"-1".equals(stopId)) {
								if (((QueryResult) busStops.get(j)).getStationId().equals(stopId)) {
									// The name comes from index j + 2, the next even slot, not
									// from the matched entry itself.
									upstopName = ((QueryResult) busStops.get(j + 2)).getStopName();
								}
							}
						}
						String lastTime = ((BusLineDetail) busRuns.get(i)).getLastTime();
						// "day 08:15:30" yields "08:15:30"; with no space, indexOf gives -1 and
						// the whole LastTime is kept.
						int spaceIndex = lastTime.indexOf(" ");
						upruntime = lastTime.substring(spaceIndex + 1, lastTime.length());

						// Setting i to the size ends the scan after the first match.
						i = busRuns.size();
						upFound = true;
					}
				}
			}

			if (upFound) {
				// An empty time falls back to the current clock as H:M:S without zero padding, for
				// example 9:5:3.
				if ("".equals(upruntime)) {
					Timestamp timeStamp = new Timestamp(new Date().getTime());
					upruntime = timeStamp.getHours() + ":"
							+ timeStamp.getMinutes() + ":"
							+ timeStamp.getSeconds();
				}

				notification = new Notification();
				notification.icon = R.drawable.bus_shang;
				notification.tickerText = "您查询的车快到" + upstopName + "了";
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// The sound is a raw resource of this package, addressed by its resource ID.
				notification.sound = Uri
						.parse("android.resource://" + getPackageName() + "/"
								+ R.raw.up);

				// The pattern waits 1000 ms, then vibrates for 500 ms, three times over.
				if (vibrateEnabled)
					notification.vibrate = new long[] { 1000, 500, 1000, 500, 1000, 500 };

				notification
						.setLatestEventInfo(
								this.getApplicationContext(),
								"上车提醒-提醒时间" + upruntime,"您查询的车快到" + upstopName + "了",
								pendingIntent);

				notificationManager.notify(notificationId, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"上车提醒失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the alighting reminder when a run carrying plate busNo has been matched to
	 * targetStopId; an empty busNo or a targetStopId of "-1" skips the search.
	 */
	public void notifyDeparture() {
		try {
			String downstopName = "";
			String downruntime = "";
			boolean downFound = false;
			if (!"".equals(busNo)) {
				for (int j = 0; j < busRuns.size(); j++) {
					if (!"-1".equals(targetStopId)) 
					if (((BusLineDetail) busRuns.get(j)).getStationId().equals(targetStopId)
							&&( ((BusLineDetail) busRuns.get(j)).getPlateNumber().equals(busNo))){
						Log.i("Service-216 Alarm-getBusNo:" + ((BusLineDetail) busRuns.get(j)).getPlateNumber(),
								"STOPTOStationID:" + targetStopId);

						// Without braces this loop covers only the nested ifs and the name lookup;
						// the time extraction, loop exit and flag below run once per matching run,
						// after the loop ends.
						for (int i = 0; i < busStops.size(); i += 2) 
							if (!"-1".equals(targetStopId)) 
								if (((QueryResult) busStops.get(i)).getStationId().equals(targetStopId)) 
									downstopName = ((QueryResult) busStops.get(i + 2)).getStopName();
								String lastTime = ((BusLineDetail) busRuns.get(j)).getLastTime();
								int spaceIndex = lastTime.indexOf(" ");
								downruntime = lastTime.substring(spaceIndex + 1, lastTime.length());
								j = busRuns.size();
								downFound = true;
					}
				}
				if (downFound) {
					if ("".equals(downruntime)) {
						Timestamp timeStamp = new Timestamp(new Date().getTime());
						downruntime = timeStamp.getHours() + ":"
								+ timeStamp.getMinutes() + ":"
								+ timeStamp.getSeconds();
					}
					notification = new Notification();
					notification.icon = R.drawable.bus_xia;
					notification.tickerText = "您乘坐的车" + busNo + "快到"
							+ downstopName + "了";
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.sound = Uri.parse("android.resource://"
							+ getPackageName() + "/" + R.raw.down);
					if (vibrateEnabled)
						notification.vibrate = new long[] { 1000, 500, 1000,500, 1000, 500 };

					notification.setLatestEventInfo(this.getApplicationContext(),
							"下车提醒-提醒时间" + downruntime, "您乘坐的车" + busNo + "快到"
									+ downstopName + "了", pendingIntent);

					notificationManager.notify(notificationId, notification);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"上车提醒失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
	}

	public void broadcastRuns() {
		// Sends the whole run list in the RunSrv extra under the action passed in the SrvID extra;
		// the list is null if no fetch has succeeded yet.
		Intent intent = new Intent();
		intent.putExtra("RunSrv", busRuns);
		intent.setAction(actionName);
		sendBroadcast(intent);
	}

	public void fetchBusRuns() {

		SharedPreferences sp = getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		// The stored user ID, empty if none, goes into both the URL and the signature.
		String id = sp.getString("mUser","");

		long t = System.currentTimeMillis(); // to the millisecond
		// The signature is the MD5 of the user ID followed by the timestamp; ID "42" at t = 1000
		// hashes "421000". The same t is sent in the URL.
		String sig = "&v=2&sig="+md5(id+t);
		
		// Only the line ID is URL-encoded, with the platform default charset; uid and direction
		// are appended as they are.
		String url = ServerConfig.baseUrl+"t_run.asp?q="
				+ URLEncoder.encode(lineId) + "&t=" + t 
				+ "&uid=" + id + "&d=" + direction + sig;
		Log.i("Service-322GetRun-BUSNO:" + busNo,"ALARMUP:" + alarmUp + " ALARMDOWN:" + alarmDown);
		try {
			// On any exception the assignment is skipped, so busRuns keeps its previous list, or
			// null.
			busRuns = parseBusRuns(url);
			if (null != busRuns) {
				if (busRuns.size() > 0) {
					// A single run with status Err is what updateRunStopIds treats as an error
					// reply; here it is only logged.
					if (busRuns.size() == 1
							&& "Err".equals(((BusLineDetail) busRuns.get(0)).getStatus()))
						Log.i("Service-327-BusRun.size()=Err",busRuns.size()+"");
					else
						Log.i("Service-329-BusRun.size()=", busRuns.size() +"");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a normal reply it matches runs to stops first, so runStopIds lists snapped stations, not
	 * raw StationID values. An Err reply skips matching, which leaves lastBusRuns holding the
	 * older runs.
	 */
	public void updateRunStopIds() {
		runStopIds = ",";
		if (busRuns.size() == 1
				&& "Err".equals(((BusLineDetail) busRuns.get(0)).getStatus())) {
			runStopIds = ",";
			return;
		} else {
			matchBusStops();
			for (int j = 0; j < busRuns.size(); j++) {
				// Two runs matched to stations 12 and 15 give ",12,15,"; a run off the route adds
				// "-1".
				runStopIds += ((BusLineDetail) busRuns.get(j)).getStationId() + ",";
				// lastRunTime ends up holding the LastTime of the final run in the list.
				lastRunTime = ((BusLineDetail) busRuns.get(j)).getLastTime();
			}
			Log.i("571-RUNSTOPID:",	runStopIds);
		}

	}

	/**
	 * Replaces each run's StationID with a stop ID from busStops, or "-1" when off the route. It
	 * uses the nearest even-indexed stop, the gaps to its neighbours and the stop the same bus had
	 * on the previous call, so a matched bus stays at or beyond that stop. The runs are then saved
	 * as lastBusRuns for the next call.
	 */
	public void matchBusStops() {

		// nearestStop is not reset per run, but the k = 0 pass always ties with the starting
		// leastDistance and sets it back to 0.
		int nearestStop = 0, stopTmp = 0, nearestRun = 0;
		int dt = 0, d=9999;

		Log.i("587BusRunLast.size=" + lastBusRuns.size(), "");
		if (lastBusRuns.size() > 0) {
			for (int i = 0; i < lastBusRuns.size(); i++) {
				Log.i("591BusRunLast  i=" + i + " ID:"
						+ ((BusLineDetail) lastBusRuns.get(i)).getStationId(),
						"BusRunLast.size=" + lastBusRuns.size());
			}
		}

		// Each run is matched by its BusID against the previous tick. stationTmp keeps
		// that run's earlier station ID, or "0" when the run is new.
		for (int j = 0; j < busRuns.size(); j++) {
			String stationTmp = "0";
			stopTmp = 0;
			if (lastBusRuns.size() > 0) {
				for (int i = 0; i < lastBusRuns.size(); i++) {
					if (((BusLineDetail) lastBusRuns.get(i)).getBusId().equals(((BusLineDetail) busRuns.get(j)).getBusId())) {
								Log.i("605-BusRunLast ID"+ ((BusLineDetail) lastBusRuns.get(i)).getStationId(),
								"BusRun ID="+ ((BusLineDetail) busRuns.get(j)).getStationId());
						stationTmp = ((BusLineDetail) lastBusRuns.get(i)).getStationId();
						stopTmp = 0;
						// stops are checked at every second index
						for (int u = 0; u < busStops.size(); u++) {
							// On a match u becomes the size and the extra u++ carries it past the
							// end; with stop IDs at 0, 2 and 4 and the old station at 4, stopTmp
							// is 4.
							if (((QueryResult) busStops.get(u)).getStationId().equals(stationTmp)) {
									stopTmp = u;
									u = busStops.size();
							}
							u++;
						}
						// Only the first earlier run with this BusID is used.
						i = lastBusRuns.size();
					}
				}
			}

			Log.i("616-StationIDTmp=" + stationTmp, "StopTmp:" + stopTmp
					+ " BusRun ID:" + ((BusLineDetail) busRuns.get(j)).getStationId());

			((BusLineDetail) busRuns.get(j)).setStationId(stationTmp);
			// Stop and bus coordinates both come from getLongitude/getLatitude; for a bus these are
			// Lat_x/Lon_y. The search starts from stop 0. With
			// "<=", ties go to the later stop.
			int leastDistance = distance(((QueryResult) busStops.get(0)).getLongitude(),
					((QueryResult) busStops.get(0)).getLatitude(),
					((BusLineDetail) busRuns.get(j)).getLongitude(),
					((BusLineDetail) busRuns.get(j)).getLatitude());

			// Only even indices are compared, so nearestStop is always an even stop index.
			for (int k = 0; k < busStops.size(); k += 2) {
				dt = distance(((QueryResult) busStops.get(k)).getLongitude(),
						((QueryResult) busStops.get(k)).getLatitude(),
						((BusLineDetail) busRuns.get(j)).getLongitude(),
						((BusLineDetail) busRuns.get(j)).getLatitude());
				if (dt <= leastDistance) {
					leastDistance = dt;
					nearestStop = k;
					nearestRun = j;
				}
			}

			Log.i("630-least d=" + leastDistance + "  dt=" + dt, "it:" + nearestStop
					+ "jt:" + nearestRun + " j:" + j + "====="
					+ ((QueryResult) busStops.get(nearestStop)).getStopName() + " D:"
					+ ((BusLineDetail) busRuns.get(j)).getHeading() + " BusNO:"
					+ ((BusLineDetail) busRuns.get(j)).getPlateNumber());
			Log.i("634-it=" + nearestStop, "StopTmp:" + stopTmp);
			// With a 400 gap between stops 0 and 2, a bus 450 from stop 0 becomes "-1" and one 300
			// away takes stop 0.
			if (nearestStop == 0) {
				d = distance(((QueryResult) busStops.get(0)) .getLongitude(),
						((QueryResult) busStops.get(0)).getLatitude(),
						((QueryResult) busStops.get(2)).getLongitude(),
						((QueryResult) busStops.get(2)).getLatitude());
				if (leastDistance > d) {
					((BusLineDetail) busRuns.get(j)).setStationId("-1");
					Log.i("************脱线649********",
							((BusLineDetail) busRuns.get(j)).getPlateNumber()
									+ "######################");
				} else {
					((BusLineDetail) busRuns.get(j)).setStationId(((QueryResult) busStops
									.get(nearestStop)).getStationId());
				}

			} else if (nearestStop == (busStops.size() - 1)) {
				// Reachable only when the list size is odd, since nearestStop is even; within
				// range the bus is placed at nearestStop - 2, the stop before the last.
				d = distance(((QueryResult) busStops.get(nearestStop)).getLongitude(),
						((QueryResult) busStops.get(nearestStop)).getLatitude(),
						((QueryResult) busStops.get(nearestStop - 2)).getLongitude(),
						((QueryResult) busStops.get(nearestStop - 2)).getLatitude());
				if (leastDistance > d) {
					((BusLineDetail) busRuns.get(j)).setStationId("-1");
					Log.i("************脱线659********",
							((BusLineDetail) busRuns.get(j)).getPlateNumber()
									+ "######################");
				} else {
					((BusLineDetail) busRuns.get(j))
							.setStationId(((QueryResult) busStops
									.get(nearestStop - 2)).getStationId());
				}
			} else {
				// Inside the route, dt is the bus's distance to the previous stop, and prevGap and
				// nextGap are the gaps to the previous and next stops. The bus is off the route only if
				// it is farther from its nearest stop than both gaps.
				dt = distance(((QueryResult) busStops.get(nearestStop - 2)).getLongitude(),
						((QueryResult) busStops.get(nearestStop - 2)).getLatitude(),
						((BusLineDetail) busRuns.get(j)).getLongitude(),
						((BusLineDetail) busRuns.get(j)).getLatitude());
				int prevGap = distance(((QueryResult) busStops.get(nearestStop)).getLongitude(),
						((QueryResult) busStops.get(nearestStop)).getLatitude(),
						((QueryResult) busStops.get(nearestStop - 2)).getLongitude(),
						((QueryResult) busStops.get(nearestStop - 2)).getLatitude());
				int nextGap = distance(((QueryResult) busStops.get(nearestStop)) .getLongitude(),
						((QueryResult) busStops.get(nearestStop)).getLatitude(),
						((QueryResult) busStops.get(nearestStop + 2)).getLongitude(),
						((QueryResult) busStops.get(nearestStop + 2)).getLatitude());
				// Example with nearest stop 4 and prevGap 300: a bus 350 from stop 2 has passed
				// stop 4 and takes stop 4, while one 200 away takes stop 2; either way an earlier
				// stopTmp of 6 wins.
				if (leastDistance > prevGap && leastDistance > nextGap) {
					((BusLineDetail) busRuns.get(j)).setStationId("-1");
					Log.i("************脱线673********", ((BusLineDetail) busRuns
									.get(j)).getPlateNumber()
									+ "######################");
				} else if (dt > prevGap) {
					// Keeps the earlier stop when the bus's previous station lay further along the
					// list than the stop it is now nearest to.
					if (nearestStop < stopTmp) {
						((BusLineDetail) busRuns.get(j))
								.setStationId(((QueryResult) busStops
										.get(stopTmp)).getStationId());

						Log.i("651-(it)=" + nearestStop + "<StopTmp=" + stopTmp + " "
								+ ((QueryResult) busStops.get(stopTmp))
										.getStopName(),
								"@^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
					} else {
						((BusLineDetail) busRuns.get(j))
								.setStationId(((QueryResult) busStops
										.get(nearestStop)).getStationId());
						Log.i("657-(it)=" + nearestStop + " StopTmp=" + stopTmp + " "
								+ ((QueryResult) busStops.get(stopTmp))
										.getStopName(), "@^^^^^^^^^");

						Log.i("658-dtA>dtAB  A-------B--& j=" + j, "dtA=" + dt
								+ " dtAB=" + prevGap);
					}
				} else {
					// Same rule as above, compared against the previous stop nearestStop - 2.
					if (nearestStop - 2 < stopTmp) {
						((BusLineDetail) busRuns.get(j))
								.setStationId(((QueryResult) busStops
										.get(stopTmp)).getStationId());
						Log.i("667-(it-2)=" + (nearestStop - 2) + "<StopTmp=" + stopTmp
								+ " "
								+ ((QueryResult) busStops.get(stopTmp))
										.getStopName(),
								"@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					} else {
						Log.i("671-(it-2)=" + (nearestStop - 2) + "  StopTmp="
								+ stopTmp + " "
								+ ((QueryResult) busStops.get(stopTmp))
										.getStopName(), "@@@@@@@@@@@");
						((BusLineDetail) busRuns.get(j))
								.setStationId(((QueryResult) busStops
										.get(nearestStop - 2)).getStationId());
					}
					Log.i("674-dtA<=dtAB A-----&--B- j=" + j, "dtA=" + dt
							+ " dtAB=" + prevGap);
				}
			}
			// A bus that had a station on the previous call keeps it instead of "-1" or an empty
			// ID, so a known bus holds its last stop rather than dropping off the route.
			if (!"0".equals(stationTmp)
					&& ("-1".equals(((BusLineDetail) busRuns.get(j))
							.getStationId()) || "".equals(((BusLineDetail) busRuns
							.get(j)).getStationId()))) {
				((BusLineDetail) busRuns.get(j)).setStationId(stationTmp);
				Log.v("680-StationIDTmp=" + stationTmp,
						"OOOOOOONNNNNNLLLLLLYYYYY StationIDTmp");
			}
			Log.v("683-j=" + j + " BusNO:"
					+ ((BusLineDetail) busRuns.get(j)).getPlateNumber(),
					"getStationID:"
							+ ((BusLineDetail) busRuns.get(j))
									.getStationId() + "#######time："
							+ ((BusLineDetail) busRuns.get(j)).getLastTime());
		}
		Log.i("683 BusRunLast.clear()", "BusRun.size()：" + busRuns.size());
		// The saved list holds the same objects, now carrying matched IDs, so the next call's
		// stationTmp is a matched stop, not the raw server value.
		lastBusRuns.clear();
		for (Object node : busRuns) {
			lastBusRuns.add(node);
		}
		Log.i("703 BusRunLast.size()" + lastBusRuns.size(), "");
	}

}
