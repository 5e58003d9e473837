/*
 * Holds a zoom centre and scale as three public floats; clone copies all three into a new
 * instance.
 */
package uk.co.telvovan.doodlr.model.page;

/**
 * Value object to store zoom properties
 */
public class ZoomPropertiesVo{

	@Override
	public ZoomPropertiesVo clone() {
		ZoomPropertiesVo zp = new ZoomPropertiesVo();
		zp.zoomCentreX = zoomCentreX;
		zp.zoomCentreY = zoomCentreY;
		zp.zoomScale = zoomScale;
		return zp;
	}

	public float zoomCentreX;
	public float zoomCentreY;
	public float zoomScale;
}
