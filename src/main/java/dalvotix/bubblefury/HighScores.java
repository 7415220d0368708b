/*
 * Keeps a fixed-length high-score table of Score entries in descending order and saves it in the
 * app's private storage with Java object serialization. The constructor fills the table with
 * evenly stepped placeholder scores. Update inserts a new score at its rank and drops the lowest,
 * so the length stays mNumOf. Store writes exactly mNumOf objects and Restore reads the same count
 * back into the existing entries, so both must use the same count and file name. The file methods
 * report failure by returning false instead of throwing.
 */
package dalvotix.bubblefury;

import android.content.Context;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class HighScores {
	//Errores:
	public static final int FILE_OK = 0;
	public static final int FILE_NOT_FOUND = 1;
	public static final int FILE_SECURITY = 2;
	public static final int FILE_IO_ERROR = 3;
	public static final int FILE_CLASS_ERR = 4;
	public static final int FILE_STREAM_ERR = 5;
	
	public int mNumOf = 1; 
	private String mFileName = "high_scores_file.dat";
	private Context mContext;

	public ArrayList<Score> mData = new ArrayList<Score>();
	
	/**
	 * If numof is zero or less the table keeps one entry, and a null fname keeps the default file
	 * name. Placeholders step down by max_score/mNumOf in integer division: with max_score 10 and
	 * numof 3 the step is 3, giving 9, 6, 3. When max_score is positive, entry 0 is then replaced
	 * by max_score itself, giving 10, 6, 3.
	 */
	public HighScores(String fname, int numof, int max_score, Context pContext)
	{
		Score score = new Score(0, "Quillon");
		
		if (numof > 0){
			mNumOf = numof;
		}
		if (fname != null){
			mFileName = fname;
		}
		
		mContext = pContext;
		
		//se aseguran de hacer crecer eficientemente las listas con un solo bloqueo de memoria
		mData.ensureCapacity(numof);
		
		for (int i=0; i<this.mNumOf; i++){
			score.valu = i;
			mData.add(new Score(Math.round(max_score/mNumOf) * (mNumOf-i), "Quillon"));
		}
		
		if(max_score > 0){
			score.valu = max_score;
			score.name = "Quillon";
			mData.set(0, score);
		}
	}
	
	/**
	 * The last entry is the lowest because the table is kept in descending order.
	 */
	public int Min(){
		return mData.get(mNumOf-1).valu;
	}
	
	public int Max(){
		return mData.get(0).valu;
	}
	
	/**
	 * The new score goes in before the first entry that is lower or equal, so a tie ranks above
	 * the older score. With 1000, 800, 600, 400, 200 and pVal 600, it lands at index 2 and 200 is
	 * removed. A score below Min returns false and leaves the table unchanged.
	 */
	public boolean Update(int pVal, String pName){
		Score score = new Score(pVal, pName);
		
		if (pVal >= this.Min()){
			
			for (int i=0; i<this.mNumOf; i++){
				if (mData.get(i).valu <= pVal){
					mData.add(i, score);
					mData.remove(mNumOf);
					mData.trimToSize();
					return true;
				}
			}
		}
		return false;
	}
	
	public String ErrToString(int error_code){
		String str = "wrong error code";

		switch(error_code){
		
		case FILE_OK:
			str = "FILE_OK";
			break;
			
		case FILE_NOT_FOUND:
			str = "FILE_NOT_FOUND";
			break;
			
		case FILE_SECURITY:
			str = "FILE_SECURITY";
			break;
			
		case FILE_IO_ERROR:
			str = "FILE_IO_ERROR";
			break;
			
		case FILE_CLASS_ERR:
			str = "FILE_CLASS_ERR";
			break;
			
		case FILE_STREAM_ERR:
			str = "FILE_STREAM_ERR";
			break;
		}
		return str;
	}

	public boolean Store(){
		FileOutputStream fos = null;
		ObjectOutputStream oos;
		
		int i;
		
		try {
			// MODE_PRIVATE replaces any existing file, so each save writes the whole table again.
			fos = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			for (i=0; i<this.mNumOf; i++){
				oos.writeUnshared(mData.get(i));
			}
			oos.flush();
			oos.close();
			fos.close();
			return true;

		} catch (SecurityException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			Close(fos);
		}
	}

	public boolean Restore(){
		FileInputStream fin = null;
		ObjectInputStream oin;

		Score score;

		int i;

		try {
			// If the file holds fewer than mNumOf objects, reading fails partway and returns
			// false, and the entries read before the failure stay overwritten.
			fin = mContext.openFileInput(mFileName);
			oin = new ObjectInputStream(fin);
			for (i=0; i<this.mNumOf; i++){
				score = (Score) oin.readUnshared();
				mData.get(i).valu = score.valu;
				mData.get(i).name = score.name;
			}
			oin.close();
			fin.close();
		} catch (FileNotFoundException e) {		
			return false;
		} catch (StreamCorruptedException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} finally {
			Close(fin);
		}
		
		return true;
	}

	/**
	 * Null-safe close that ignores an IOException, so it can run in finally blocks.
	 */
	private static void Close(Closeable pStream){
		try {
			if (pStream != null){
				pStream.close();
			}
		} catch (IOException e) {
		}
	}
		
}
