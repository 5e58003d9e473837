/*
 * Sorts PointF lists in place with Collections.sort, ascending by x, ascending by y, or by angle
 * around a centre point, using the nested comparators.
 */
package uk.co.telvovan.doodlr.helpers;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PointSort {


	public static void sortByXCoordinates(ArrayList<PointF> coordinateList) {
		
		Collections.sort(coordinateList, new PointSort.PointCompareX(true));
	}
	
	public static void sortByYCoordinates(ArrayList<PointF> coordinateList) {
		
		Collections.sort(coordinateList, new PointSort.PointCompareY(true));
	}
		
	public static void sortByClockwiseCoordinates(ArrayList<PointF> coordinateList, PointF centrePoint) {
		
		Collections.sort(coordinateList, new PointSort.PointFCompareClockWise(true, centrePoint));
	}
	
	public static class PointCompareY implements Comparator<PointF> {

		private boolean descending;
		
		public PointCompareY(boolean descending) {
			this.descending = descending;
		}

		@Override
		public int compare(PointF lhs, PointF rhs) {
			
			// Smaller y sorts first, and equal y compares as 0.
			return (lhs.y < rhs.y) ? -1 : (lhs.y > rhs.y) ? 1 : 0;
		}
	}

	public static class PointCompareX implements Comparator<PointF> {

		private boolean descending;
		
		public PointCompareX(boolean descending) {
			this.descending = descending;
		}

		@Override
		public int compare(PointF lhs, PointF rhs) {
			
			return (lhs.x < rhs.x) ? -1 : (lhs.x > rhs.x) ? 1 : 0;
		}
	}

	public static class PointFCompareClockWise implements Comparator<PointF> {
		
		private PointF centrePoint;
		private boolean descending;
		
		public PointFCompareClockWise(boolean descending, PointF centrePoint) {

			this.descending = descending;
			this.centrePoint = centrePoint;
		}
	
		@Override
		public int compare(PointF a, PointF b)
		{
			// Points left of the centre sort before points at or right of it, so with centre (0,0)
			// the point (-1,0) precedes (1,0). Two points exactly on the centre's vertical compare
			// by y, smaller first.
			int returnSort = -1;
			
			// Splits on which side of the centre's vertical each point lies before any cross-product test.
			if (a.x - centrePoint.x >= 0 && b.x - centrePoint.x < 0)
				returnSort = boolToSortInt(true);
			else if (a.x - centrePoint.x < 0 && b.x - centrePoint.x >= 0)
				returnSort = boolToSortInt(false);
			else if (a.x == centrePoint.x && b.x == centrePoint.x)
				returnSort = (a.y == b.y) ? 0 : boolToSortInt((a.y > b.y) ? true : false);
			else {
				// compute the cross product of vectors (center -> a) x (center -> b)
				int det = (int)((a.x - centrePoint.x) * (b.y - centrePoint.y) - (b.x - centrePoint.x) * (a.y - centrePoint.y));
				
				// Within one half, the sign of the cross product gives the order. With centre
				// (0,0), a (1,0) and b (0,1), det is 1, so a sorts before b, which is clockwise on
				// a y-down screen. The int cast truncates, so a cross product smaller than 1 in
				// size counts as collinear.
				if (det < 0)
					returnSort = boolToSortInt(true);
				else if (det > 0)
					returnSort = boolToSortInt(false);
				else {
					// points a and b are on the same line from the center
					// check which point is closer to the center
					int d1 = (int)((a.x - centrePoint.x) * (a.x - centrePoint.x) + (a.y - centrePoint.y) * (a.y - centrePoint.y));
					// For collinear points, squared distances avoid a square root, and the nearer
					// point sorts first.
					int d2 = (int)((b.x - centrePoint.x) * (b.x - centrePoint.x) + (b.y - centrePoint.y) * (b.y - centrePoint.y));
									
					returnSort = (d1 == d2) ? 0 : boolToSortInt((d1 > d2) ? true : false);
				}					
			}
			
			return returnSort;
		}

		/**
		 * Maps true to 1 and false to -1.
		 */
		public int boolToSortInt(boolean isGreaterThan) {
			
			return (descending == false) ? ((isGreaterThan) ? 1 : -1 ) : ((isGreaterThan) ? 1 : -1 );
		}
	}
}
