/*
 * Holds a mutable caption: its text, an x and y pixel position, and a flag that says whether that
 * position is valid.
 */
package app.qualaro.chat.Bean;

/**
 * One caption text drawn over a picture at a pixel position.
 */
public class Caption {

	private String caption;
	private int xpos;
	private int ypos;
	/**
	 * The flag is only stored and returned here, and nothing in this class checks xpos or ypos
	 * against it.
	 */
	private boolean positionValid;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getXpos() {
		return xpos;
	}

	public void setXpos(int xpos) {
		this.xpos = xpos;
	}

	public int getYpos() {
		return ypos;
	}

	public void setYpos(int ypos) {
		this.ypos = ypos;
	}

	public boolean isPositionValid() {
		return positionValid;
	}

	public void setPositionValid(boolean positionValid) {
		this.positionValid = positionValid;
	}
}
