/*
 * Renders a clock image to a temporary PNG in the app's files directory through the shared
 * ClockFace, stores that file's file: URI on the clock, and saves the clock through
 * SlowClockDbHelper. If the insert reports failure, the PNG is deleted. Removal reads the stored
 * URI back, deletes the image, then deletes the database row. Each step logs its own failure and
 * carries on. The face's settings are set again right before every draw because one ClockFace
 * instance is shared by all calls.
 */
package tw.melvono.slowclock.clocksaver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import tw.melvono.slowclock.ClockFace;
import tw.melvono.slowclock.PersistedClock;
import tw.melvono.slowclock.db.DaoException;
import tw.melvono.slowclock.db.SlowClockDbHelper;

public class CustomClockManager
{
  private final SlowClockDbHelper helper;
  private final ClockFace face;

  public CustomClockManager(final SlowClockDbHelper helper, final ClockFace face)
  {
    this.helper = helper;
    this.face = face;
  }

  public boolean addPersistedClock(final Context context, final PersistedClock clock) throws IOException
  {
    boolean  result = false;

    if (this.face == null)
      throw new UnsupportedOperationException("addPersistedClock unavailable: ClockFace is null");

    if (clock != null)
      try
      {
        // createTempFile gives a unique "lrg_…png" name inside getFilesDir(), and only that bare
        // name is handed to the face.
        final File  largeFile = File.createTempFile("lrg_",".png",context.getFilesDir());
  
        this.face.setIncludeHand(true);
        this.face.setClockHandAngle(55);
        this.face.setFile(largeFile.getName());
        this.face.draw(context,clock);
        
        // Stored as a file: URI string; removePersistedClock turns it back into a File with
        // URI.create.
        clock.uriLargeImage = Uri.fromFile(largeFile).toString();
        Log.i("SlowClock",clock.uriLargeImage);
  
        clock._id = null;
        if ((clock._id != null) && (clock._id > 0))
        {
          final String  imgFile = this.helper.getClockLargeImageUri(clock._id); 
          
          if (imgFile != null)
            (new File(imgFile)).delete();
        }
        
        // Passing null as the database leaves the choice to the helper, unlike addNewClock, which
        // passes its caller's db. Any Throwable above is only logged and leaves result false.
        if (this.helper.addClock(null,clock) == false)
          largeFile.delete();
        else
          result = true;
      }
      catch (Throwable t)
      {
        Log.e("SlowClock","Creating predefined clock image",t);
      }

    return result;
  }
  
  /**
   * The two steps are independent. The row is still removed when the image lookup or delete fails,
   * and true comes back whenever removeClock does not throw.
   */
  public boolean removePersistedClock(final Context context, final long sysId) throws IOException
  {
    boolean result = false;
    
    try{
      final String  file = this.helper.getClockLargeImageUri(sysId);
      // URI.create parses the file: URI string that the add methods built with Uri.fromFile.
      final File    f = new File(URI.create(file));
      
      if (f.delete() == false)
        Log.e("SlowClock","Unable to remove predefined clock image (sysid="+sysId+", uri="+file);
    }catch (DaoException e){
      Log.e("SlowClock","Fetching uri of large clock image.",e);
    }

    try{
      this.helper.removeClock(sysId);
      result = true;
    }catch (DaoException e){
      Log.e("SlowClock","Unable to remove predefined clock from db (sysid="+sysId,e);
    }

    return result;
  }

  /**
   * Same flow as addPersistedClock with the hand at 45 instead of 55, writing through the caller's
   * open database. Failures are logged but not reported to the caller.
   */
  public void addNewClock(final Context context, SQLiteDatabase db, final PersistedClock clock) throws IOException
  {
    try
    {
      final File  largeFile = File.createTempFile("lrg_",".png",context.getFilesDir());

      this.face.setIncludeHand(true);
      this.face.setClockHandAngle(45);
      this.face.setFile(largeFile.getName());
      this.face.draw(context,clock);
      
      clock.uriLargeImage = Uri.fromFile(largeFile).toString();
      Log.i("SlowClock",clock.uriLargeImage);

      if (this.helper.addClock(db,clock) == false)
        largeFile.delete();
    }
    catch (Throwable t)
    {
      Log.e("SlowClock","Creating predefined clock image",t);
    }
  }
}
