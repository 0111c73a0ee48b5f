package app.locate;

import java.io.Serializable;

/**
 * Serializable so it can go in Intent extras. Some fields are public and set directly as well as
 * through setters.
 */
public class YouHuiInfo implements Serializable { 
		      		      
		      public String youHuiId;

	      public String description;

	      public String url;
	      
		  public String locationX;
		      
		  public String locationY;
		  
		  public String name;
		  
	      public String address;


	      /**
	       * tag, phone, score, rating, price, extra, time and code are private; rating has only a
	       * setter.
	       */
	      private String tag;	    		  
		  private String phone;	 	  		  
		  private String score;		  
		  private String rating; 		  
		  private String price;
		  
		  private String extra;
		  
		  private String time;		  
		  private String code;
		  
		public  String getCode() {
				return code;
			}

		public void setCode(String code) {
		     this.code = code;
		}

		/**
		 * locationY has no getter; read the public field instead.
		 */
		public void setLocationY(String locationY) {
		     this.locationY = locationY;
		}

		public void setPhone(String phone) {
		     this.phone = phone;
		}
		
		public String getPhone() {
			return phone;
		}

		public void setTime(String time) {
		     this.time = time;
		}
		
		public String getTime() {
			return time;
		}

		public void setRating(String rating) {
		     this.rating = rating;
		}
		
		public String getPrice() {
			return price;
		}

		public void setScore(String score) {
		     this.score = score;
		}
		
		public void setPrice(String price) {
		      this.price = price;
		}

		public void setTag(String tag) {
		     this.tag = tag;
		}

		public String getTag() {
			return tag;
		}
		  
		public String getScore() {
			return score;
		}

		
		public String getYouHuiId() {
			return youHuiId;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public String getExtra() {
			return extra;
		}
				
		public String getAddress() {
			return address;
		}

		public String getLocationX() {
			return locationX;
		}

		public String getUrl() {
			return url;
		}

		public void setYouHuiId(String id) {
		     this.youHuiId = id;
		}

		public void setAddress(String address) {
		     this.address = address;
		}
		 
		
		public void setDescription(String description) {
		   this.description = description;
		 }

		public String getDescription() {
			return description;
		}

		public void setUrl(String url) {
		     this.url = url;
	    }

		public void setLocationX(String locationX) {
		   this.locationX = locationX;
	    }

	   public void setName(String name) {
		   this.name = name;
	   }
		  
	   public String getName() {
		   return name;
	   }
}
