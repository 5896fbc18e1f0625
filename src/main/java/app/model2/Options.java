/*
 * Serializable settings: a count that starts at 0 and three flags that start false.
 */
package app.model2;

import java.io.Serializable;

public class Options implements Serializable {
	public int count = 0;
	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;
}
