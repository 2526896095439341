/*
 * Rotates a list of message strings through a TextSwitcher on a timer. startDefilement shows the
 * switcher and schedules a Timer whose task posts MyRunnable to the activity's UI thread. When the
 * list is empty it hides the switcher instead. MyRunnable walks the list with one iterator kept
 * between ticks and restarts at the head when it runs out. stopDefilement cancels the timer.
 */
package com.dralenix.livefootball.entities;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PubliciteDefilante extends Publicite {

  private static final long serialVersionUID = 1L;

  /**
   * Data.
   */
  private List<String> listeMessages = new ArrayList<String>();

  private Timer timer;
  private MyRunnable runnable;

  public PubliciteDefilante() {
    super();
  }

  public void startDefilement(final Activity activity, TextSwitcher textSwitcher) {

    if (containsData()) {
      textSwitcher.setVisibility(View.VISIBLE);
      runnable = new MyRunnable(textSwitcher);

      timer = new Timer("pub_defilante");
      // The TimerTask runs on the Timer's own thread, so it hands the runnable to runOnUiThread to
      // update the view there; the first tick comes after 2000 ms and then one every 3000 ms.
      timer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
          activity.runOnUiThread(runnable);
        }
      }, 2000, 3000);
    } else {
      textSwitcher.setVisibility(View.GONE);
    }

  }

  public void stopDefilement() {
    if (timer != null) {
      // Nulling the timer after cancel makes a second stopDefilement call do nothing.
      timer.cancel();
      timer = null;
    }
  }

  public List<String> getListeMessages() {
    return listeMessages;
  }

  public void setListeMessages(List<String> listeMessages) {
    this.listeMessages = listeMessages;
  }

  /**
   * Verification de la presence de donnees.
   */
  private boolean containsData() {
    return listeMessages.size() > 0;
  }

  public class MyRunnable implements Runnable {

    /**
     * Kept across ticks so that each tick shows the next message; it stays null until the first
     * run.
     */
    private Iterator<String> iterator;
    private TextSwitcher switcher;

    public MyRunnable(TextSwitcher switcher) {
      this.switcher = switcher;
    }

    public void run() {
      // If the list changes while this iterator is in use, next() throws
      // ConcurrentModificationException and that tick shows no new text.
      try {
        // Starts over at the first message once the end is reached, so three messages show in the
        // order 1, 2, 3, 1, 2 and so on.
        if (iterator == null || !iterator.hasNext()) {
          iterator = getListeMessages().iterator();
        }

        // Gives a colour to bare <font> tags before the HTML is parsed into styled text.
        switcher.setText(Html.fromHtml(iterator.next().replace("<font>", "<font color=#d4f005>")));
      } catch (ConcurrentModificationException e) {
        // Ignore.
      }
    }

  }

}
