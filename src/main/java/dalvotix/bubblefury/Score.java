/*
 * Serializable name and value pair that HighScores ranks, saves and restores.
 */
package dalvotix.bubblefury;

import java.io.Serializable;

public class Score implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String name;
	public int valu;
	
	public Score(int pVal, String pName){
		this.valu = pVal;
		this.name = pName;
	}
}
