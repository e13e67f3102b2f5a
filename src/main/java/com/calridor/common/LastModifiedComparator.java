/*
 * Orders File objects by modification time, newest first, with equal times tied; non-File
 * arguments throw ClassCastException.
 */
package com.calridor.common;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<Object> {

	@Override
	public final int compare(Object first,Object second) {
		
		return(((File)first).lastModified() >((File)second).lastModified() ? -1 :
			   (((File)first).lastModified() <((File)second).lastModified()) ? 1 : 0);
		
	}

}
