/*
 * Serializable holder of text for one vehicle or station record. It has seven public fields for
 * position, motion and description and eight private fields reached through accessors. Setters
 * store and getters return a field with no checks, so null or any text is accepted.
 */
package app.locate;

import java.io.Serializable;

public class YouHuiInfo implements Serializable { 
		      		      
		      /**
		       * Public, so code may read or write it directly or through getLongitude and
		       * setLongitude; both reach the same field.
		       */
		      public String longitude;

	      public String speed;

	      public String heading;
	      
		  /**
		   * Has accessors, but being public it can also be set directly.
		   */
		  public String lineDirection;
		      
		  public String busDescription;
		  
		  public String actTime;
		  
	      /**
	       * Coordinates are kept as text; callers must parse them.
	       */
	      public String latitude;


	      /**
	       * stationId, lineId, stationName, busId, plateNo, lastTime, lineName and result are
	       * private; busId has only a setter.
	       */
	      private String stationId;	    		  
		  private String lineId;	 	  		  
		  private String stationName;		  
		  private String busId; 		  
		  private String plateNo;
		  
		  private String lastTime;
		  
		  private String lineName;		  
		  /**
		   * Written only by setResult and read only by getResult.
		   */
		  private String result;
		  
		public  String getResult() {
				return result;
			}

		public void setResult(String result) {
		     this.result = result;
		}

		/**
		 * busDescription has no getter; read the public field instead.
		 */
		public void setBusDescription(String busDescription) {
		     this.busDescription = busDescription;
		}

		public void setLineId(String lineId) {
		     this.lineId = lineId;
		}
		
		public String getLineId() {
			return lineId;
		}

		public void setLineName(String lineName) {
		     this.lineName = lineName;
		}
		
		public String getLineName() {
			return lineName;
		}

		public void setBusId(String busId) {
		     this.busId = busId;
		}
		
		public String getPlateNo() {
			return plateNo;
		}

		public void setStationName(String stationName) {
		     this.stationName = stationName;
		}
		
		public void setPlateNo(String plateNo) {
		      this.plateNo = plateNo;
		}

		public void setStationId(String stationId) {
		     this.stationId = stationId;
		}

		public String getStationId() {
			return stationId;
		}
		  
		public String getStationName() {
			return stationName;
		}

		
		/**
		 * Returns the public field, so it reflects any direct assignment.
		 */
		public String getLongitude() {
			return longitude;
		}

		public void setLastTime(String lastTime) {
			this.lastTime = lastTime;
		}

		public String getLastTime() {
			return lastTime;
		}
				
		public String getLatitude() {
			return latitude;
		}

		public String getLineDirection() {
			return lineDirection;
		}

		public String getHeading() {
			return heading;
		}

		public void setLongitude(String longitude) {
		     this.longitude = longitude;
		}

		public void setLatitude(String latitude) {
		     this.latitude = latitude;
		}
		 
		
		public void setSpeed(String speed) {
		   this.speed = speed;
		 }

		public String getSpeed() {
			return speed;
		}

		public void setHeading(String heading) {
		     this.heading = heading;
	    }

		public void setLineDirection(String lineDirection) {
		   this.lineDirection = lineDirection;
	    }

	   public void setActTime(String actTime) {
		   this.actTime = actTime;
	   }
		  
	   public String getActTime() {
		   return actTime;
	   }
}
