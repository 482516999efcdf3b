/*
 * Binds one card per prayer for a single day's Timings, showing name, icon and time, and lets a
 * logged-in user mark a prayer as performed or undo it on the server. Row position maps to
 * Prayer.values()[position + 1]. The completedDuties map from prayer to server token is shared
 * state: binding, the click handler and the per-holder callbacks all read and write it. A tap
 * disables the tapped icon and sends a pray or undo request chosen by what completedDuties holds;
 * the holder's callback then re-enables the icon and updates the map. Callers load tokens with
 * setCompletedDuties, clear them with reset, and block taps with setUpdateInProgress while data is
 * refreshed.
 */
package com.tr.pelredex.salaam.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.aladhan.Prayer;
import com.tr.pelredex.salaam.rest.model.aladhan.Timings;
import com.tr.pelredex.salaam.rest.model.v2.FridayTokenSet;
import com.tr.pelredex.salaam.rest.model.v2.PrayerItem;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.support.Utility;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class PrayerAdapter extends RecyclerView.Adapter<PrayerAdapter.PrayerVH> {
  private final Context    context;
  /**
   * Bundle keys under which a tap stores the tapped view's id and the chosen Prayer, read back by
   * the holder callbacks.
   */
  private static final String PRAYER  = "prayer";
  private static final String VIEW_ID = "id";
  private Timings                    timings;
  /**
   * Token the server returned for each prayer marked as done; a key being present means done, and
   * its token is what undo requests send back.
   */
  private Map<Prayer, String> completedDuties = new HashMap<>();
  /**
   * While true, taps on the pray and mosque icons send no request, though they are still tracked.
   */
  private boolean isWaitingForUpdate;

  public PrayerAdapter(Context context, Timings timings) {
    this.timings = timings;
    this.context = context;
  }

  public Timings getDataSource() {
    return timings;
  }

  /**
   * Does not notify the adapter, so rows change only when they are rebound.
   */
  public void setDataSource(Timings timings) {
    this.timings = timings;
  }

  public void setUpdateInProgress(boolean isUpdateInProgress) {
    isWaitingForUpdate = isUpdateInProgress;
  }

  @Override
  public PrayerVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View                          v;
    PrayerVH vh;

    v = LayoutInflater.from(parent.getContext())
                      .inflate(R.layout.card_prayer_item, parent, false);
    vh = new PrayerVH(v);

    return vh;
  }

  @Override
  public void onBindViewHolder(PrayerVH holder, int position) {
    Prayer      prayer;
    Drawable drawable;
    String      time;

    // Rows are shifted by one: position 0 shows the second Prayer constant, position 1 the third,
    // matching getItemCount.
    prayer = Prayer.values()[position + 1];
    holder.itemView.setTag(prayer);
    holder.tvPrayerItemDay.setText(prayer.getName(context));
    drawable = Prayer.values()[position + 1].getIcon(holder.ivPrayer.getContext());
    holder.ivPrayer.setImageDrawable(drawable);

    // The time is looked up by the prayer's English name and upper-cased only when present; a
    // missing entry leaves the text empty.
    time = timings.getTimings().get(prayer.getEnglishName());
    if (!TextUtils.isEmpty(time)) {
      time = time.toUpperCase();
    }
    holder.tvPrayerItemTime.setText(time);

    // Without a date only name, icon and time are bound; enabled, activated and click state all
    // need the date.
    if (timings.getDate() != null) {
      // Trackable rows are enabled, and activated only while the prayer's full time is still after
      // now, so a passed prayer shows enabled but not activated.
      if (isPrayerTrackable(position)) {
        holder.rlPrayerIcon.setEnabled(true);
        holder.rlPrayerIcon.setActivated(timings.getFullPrayerTime(context, prayer)
                                                .after(Calendar.getInstance()));
        holder.rlPrayerDetail.setEnabled(true);
        holder.rlPrayerDetail.setActivated(timings.getFullPrayerTime(context, prayer)
                                                  .after(Calendar.getInstance()));
        holder.tvPrayerItemDay.setEnabled(true);
        holder.ivSajood.setEnabled(true);
        holder.tvPrayerItemDay.setActivated(timings.getFullPrayerTime(context, prayer)
                                                   .after(Calendar.getInstance()));

        // The single-argument setTextAppearance exists from API 23; older devices use the
        // deprecated form that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          holder.tvPrayerItemDay.setTextAppearance(R.style.prayerEnabled);
          holder.tvPrayerItemTime.setTextAppearance(R.style.prayerEnabled);
        } else {
          Context context = holder.itemView.getContext();
          //noinspection deprecation
          holder.tvPrayerItemDay.setTextAppearance(context, R.style.prayerEnabled);
          //noinspection deprecation
          holder.tvPrayerItemTime.setTextAppearance(context, R.style.prayerEnabled);
        }
      } else {
        holder.rlPrayerIcon.setEnabled(false);
        holder.rlPrayerIcon.setActivated(false);
        holder.rlPrayerDetail.setEnabled(false);
        holder.rlPrayerDetail.setActivated(false);
        holder.tvPrayerItemDay.setEnabled(false);
        holder.ivSajood.setEnabled(false);
        holder.tvPrayerItemDay.setActivated(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          holder.tvPrayerItemDay.setTextAppearance(R.style.prayerDisabled);
          holder.tvPrayerItemTime.setTextAppearance(R.style.prayerDisabled);
        } else {
          Context context = holder.itemView.getContext();
          //noinspection deprecation
          holder.tvPrayerItemDay.setTextAppearance(context, R.style.prayerDisabled);
          //noinspection deprecation
          holder.tvPrayerItemTime.setTextAppearance(context, R.style.prayerDisabled);
        }
      }

      // The pray icon shows activated when a token exists for this prayer; listeners are set on
      // each bind and read the holder's current position when tapped.
      holder.ivSajood.setActivated(completedDuties.containsKey(prayer));
      setupClickListener(holder, holder.ivSajood);
      setupClickListener(holder, holder.ivMosque);

      setupMosqueIcon(holder);
    }
  }

  /**
   * Position 0 is trackable once the day's date lies before now; any other position is trackable
   * once the full time of Prayer.values()[position] has passed. That is the constant just before
   * the row's own prayer: for position 2 the row shows values()[3] but the check uses values()[2].
   */
  private boolean isPrayerTrackable(int position) {
    boolean   isTrackable;

    isTrackable = position == 0? timings.getDate().getDate().before(Calendar.getInstance()) : timings.getFullPrayerTime(context, Prayer.values()[position]).before(Calendar.getInstance());
    return isTrackable;
  }

  private void setupClickListener(final PrayerVH holder, View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        boolean isFridayPrayer;

        // Taps are dropped while an update is pending, and a logged-out user gets the login dialog
        // and a snackbar instead of a request.
        if (!isWaitingForUpdate) {
          if (CustomerManager.isUserLoggedIn()) {
            // The mosque icon always stands for the Friday prayer; the pray icon finds its prayer
            // by parsing the row's localized name.
            isFridayPrayer = v == holder.ivMosque;

            if (isPrayerTrackable(holder.getAdapterPosition())) {
              // Stays disabled until a callback re-enables it, so a second tap cannot send a
              // duplicate request.
              v.setEnabled(false);

              Bundle args = new Bundle();
              args.putInt(VIEW_ID, v.getId());

              final Prayer p = isFridayPrayer ? Prayer.FRIDAY : Prayer
                  .fromName(holder.tvPrayerItemDay
                      .getText()
                      .toString(),
                            holder.tvPrayerItemDay.getContext());

              args.putSerializable(PRAYER, p);

              // A stored token means the prayer is done, so this tap undoes it.
              if (completedDuties.containsKey(p)) {
                // On a Friday with both Dhuhr and Friday done, undoing Dhuhr removes both in one
                // request; the token array is ordered Friday first, then Dhuhr.
                if (p == Prayer.DHUHR && timings.getDate().getDate().get(Calendar.DAY_OF_WEEK) ==
                                         Calendar.FRIDAY &&
                    completedDuties.containsKey(Prayer.FRIDAY)) {

                  String[] tokens = {
                      completedDuties.get(Prayer.FRIDAY),
                      completedDuties.get(Prayer.DHUHR)
                  };
                  ExtendedCallAdapter<String> call = new ExtendedCallAdapter<>(TrackingUtility.unreactDhuhrAndFriday(tokens));
                  call.enqueue(holder.fridayAndZuhurUndoCallback, false, args);

                } else {
                  ExtendedCallAdapter<String> call = new ExtendedCallAdapter<>(TrackingUtility.unreact(completedDuties.get(p)));
                  call.enqueue(holder.commonCallback, false, args);
                }
              } else {
                // Marking Friday while Dhuhr is not done records both at once, and the response
                // carries both tokens; if Dhuhr is already done, only Friday is sent through pray
                // below.
                if (p == Prayer.FRIDAY &&
                    !completedDuties.containsKey(Prayer.DHUHR)) {
                  ExtendedCallAdapter<FridayTokenSet> fridayCall = new ExtendedCallAdapter<>(TrackingUtility
                                                                   .prayDhuhrAndFriday(TrackingUtility
                                                                                           .removeLocalTimeOffset(timings.getDate().getDate().getTime())));
                  fridayCall.enqueue(holder.fridayAndZuhurPrayCallback, false, args);
                } else {
                  // Both pray requests send the day's date millis after passing them through
                  // removeLocalTimeOffset.
                  ExtendedCallAdapter<String> call = new ExtendedCallAdapter<>(TrackingUtility
                                                                   .pray(p, TrackingUtility
                                                                                .removeLocalTimeOffset(timings.getDate().getDate().getTime())));
                  call.enqueue(holder.commonCallback, false, args);
                }
              }
            }
          } else {
            AlertDialog alertDialog = CustomerManager.initAlertDialog(Utility.getActivity(view.getContext()));
            alertDialog.show();
            Snackbar.make(v, R.string.common_login_to_perfom_action, Snackbar.LENGTH_SHORT).show();
          }
        }
        // Tracked for every tap, including ignored and logged-out ones.
        trackMixPanel("Pray", view.getContext());
      }
    });
  }

  private void setupMosqueIcon(PrayerVH holder) {
    // The mosque icon appears only on the Dhuhr row of a Friday (DAY_OF_WEEK 6 equals
    // Calendar.FRIDAY); on every other row it is GONE.
    boolean isFriday            = timings.getDate()
                                         .getDate()
                                         .get(Calendar.DAY_OF_WEEK) ==
                                  6;
    // The row is identified by comparing its displayed text with Dhuhr's localized name, so this
    // must run after onBindViewHolder has set the name.
    boolean isDhuhr             = holder.tvPrayerItemDay.getText()
                                        .equals(Prayer.DHUHR.getName(context));
    // An empty or missing Friday token counts as not done.
    boolean isFridayPrayerCompleted = !TextUtils.isEmpty(completedDuties.get(Prayer.FRIDAY));

    if (isFriday && isDhuhr) {
      holder.ivMosque.setVisibility(View.VISIBLE);
      holder.ivMosque.setEnabled(isPrayerTrackable(holder.getAdapterPosition()));
      holder.ivMosque.setActivated(isFridayPrayerCompleted);
    } else {
      holder.ivMosque.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // the first prayer value is not shown as an item
    return Prayer.values().length - 1;
  }

  /**
   * Merges into the existing map rather than replacing it, and skips ids that Prayer.fromIntId
   * does not know. ordinal() - 1 reverses the position + 1 shift, so a prayer with ordinal 3
   * refreshes row 2.
   */
  public void setCompletedDuties(List<PrayerItem> completedDuties) {
    Prayer p;

    for (PrayerItem pi : completedDuties) {
      p = Prayer.fromIntId(pi.getId());

      if (p != null) {
        this.completedDuties.put(p, pi.getToken());
        notifyItemChanged(p.ordinal() - 1);
      }
    }
  }

  public void reset() {
    Prayer[] items;

    // Keys are copied before clearing so the rows of formerly done prayers can be rebound
    // afterwards and show as not done.
    items = new Prayer[completedDuties.size()];
    completedDuties.keySet()
                   .toArray(items);
    completedDuties.clear();

    for (Prayer p : items) {
      notifyItemChanged(p.ordinal() - 1);
    }
  }

  public class PrayerVH extends RecyclerView.ViewHolder {
    public final RelativeLayout rlPrayerIcon;
    public final RelativeLayout rlPrayerDetail;
    public final TextView       tvPrayerItemDay;
    public final ImageView      ivPrayer;
    public final TextView       tvPrayerItemTime;
    public final ImageView      ivSajood;
    public final ImageView      ivMosque;

    /**
     * Handles single-prayer pray and undo requests; the body is either a status word or, after a
     * successful pray, the new token.
     */
    ExtendedCallback<String> commonCallback = new ExtendedCallback<String>() {
      @Override
      public void success(Response<String> response, boolean b, Bundle args) {
        switch (response.body()) {
          case "Access Denied":
            unauthenticated(response, this, b, args);
            break;
          case "Error":
            serverError(response, this, b, args);
            break;
          // Done answers an undo: the icon turns inactive and the token is dropped; Dhuhr rows
          // also re-run setupMosqueIcon.
          case "Done":
            int    viewId     = args.getInt(VIEW_ID);
            Prayer prayer = (Prayer) args.getSerializable(PRAYER);
            ImageView  view       = (ImageView) itemView.findViewById(viewId);
            view.setEnabled(true);
            view.setActivated(false);
            completedDuties.remove(prayer);

            if (prayer == Prayer.DHUHR) {
              setupMosqueIcon(PrayerVH.this);
            }
            break;
          // Any other body is taken as the token of a new pray and stored so that a later tap
          // undoes it.
          default:
            viewId = args.getInt(VIEW_ID);
            prayer = (Prayer) args.getSerializable(PRAYER);
            view = (ImageView) itemView.findViewById(viewId);
            view.setEnabled(true);
            view.setActivated(true);
            completedDuties.put(prayer, response.body());

            if (prayer == Prayer.DHUHR) {
              setupMosqueIcon(PrayerVH.this);
            }
        }
      }

      @Override
      public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState(args);
      }

      @Override
      public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState(args);
      }

      @Override
      public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState(args);
      }

      @Override
      public void networkError(IOException e, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState(args);
      }

      @Override
      public void unexpectedError(Throwable throwable, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState(args);
      }

      // Re-enables only the tapped view, found by the id stored at tap time; its activated state
      // stays as it was before the request.
      private void resetViewsState(Bundle args) {
        int viewId = args.getInt(VIEW_ID);
        View view = itemView.findViewById(viewId);
        view.setEnabled(true);
      }
    };

    /**
     * Handles the combined undo of Dhuhr and Friday; Done, either plain or wrapped in a JSON
     * object, clears both icons and both tokens.
     */
    ExtendedCallback<String> fridayAndZuhurUndoCallback = new ExtendedCallback<String>() {
      @Override
      public void success(Response<String> response, boolean b, Bundle args) {
        switch (response.body()) {
          case "Access Denied":
            unauthenticated(response, this, b, args);
            break;
          case "Error":
            serverError(response, this, b, args);
            break;
          case "Done":
          case "{\"response\":\"Done\"}":
            ivSajood.setEnabled(true);
            ivSajood.setActivated(false);
            ivMosque.setEnabled(true);
            ivMosque.setActivated(false);
            completedDuties.remove(Prayer.DHUHR);
            completedDuties.remove(Prayer.FRIDAY);
            break;
          default:
            int    viewId     = args.getInt(VIEW_ID);
            Prayer prayer = (Prayer) args.getSerializable(PRAYER);
            ImageView  view       = (ImageView) itemView.findViewById(viewId);
            view.setEnabled(true);
            view.setActivated(true);
            completedDuties.put(prayer, response.body());

            if (prayer == Prayer.DHUHR) {
              setupMosqueIcon(PrayerVH.this);
            }
        }
      }

      @Override
      public void unauthenticated(Response<?> response, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void serverError(Response<?> response, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void networkError(IOException e, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void unexpectedError(Throwable throwable, ExtendedCallback<String> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      // Errors re-enable both icons because the combined request concerns both of them.
      private void resetViewsState() {
        ivMosque.setEnabled(true);
        ivSajood.setEnabled(true);
      }
    };

    /**
     * Handles the combined pray of Friday and Dhuhr; the body holds one token for each, stored
     * under DHUHR and FRIDAY, and both icons turn activated.
     */
    ExtendedCallback<FridayTokenSet> fridayAndZuhurPrayCallback = new ExtendedCallback<FridayTokenSet>() {
      @Override
      public void success(Response<FridayTokenSet> response, boolean b, Bundle args) {
        FridayTokenSet body = response.body();
        ivSajood.setEnabled(true);
        ivSajood.setActivated(true);
        ivMosque.setEnabled(true);
        ivMosque.setActivated(true);
        completedDuties.put(Prayer.DHUHR, body.getZuhurToken());
        completedDuties.put(Prayer.FRIDAY, body.getFridayToken());
      }

      @Override
      public void unauthenticated(Response<?> response, ExtendedCallback<FridayTokenSet> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void clientError(ServerErrorBean serverErrorBean, ExtendedCallback<FridayTokenSet> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void serverError(Response<?> response, ExtendedCallback<FridayTokenSet> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void networkError(IOException e, ExtendedCallback<FridayTokenSet> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      @Override
      public void unexpectedError(Throwable throwable, ExtendedCallback<FridayTokenSet> callback, boolean b, Bundle args) {
        resetViewsState();
      }

      private void resetViewsState() {
        ivMosque.setEnabled(true);
        ivSajood.setEnabled(true);
      }
    };

    public PrayerVH(View itemView) {
      super(itemView);
      rlPrayerIcon = (RelativeLayout) itemView.findViewById(R.id.rlPrayerIcon);
      rlPrayerDetail = (RelativeLayout) itemView.findViewById(R.id.rlPrayerDetail);
      tvPrayerItemDay = (TextView) itemView.findViewById(R.id.tvPrayerItemDay);
      ivPrayer = (ImageView) itemView.findViewById(R.id.ivPrayer);
      tvPrayerItemTime = (TextView) itemView.findViewById(R.id.tvPrayerItemTime);
      ivSajood = (ImageView) itemView.findViewById(R.id.ivSajood);
      ivMosque = (ImageView) itemView.findViewById(R.id.ivMosque);
    }
  }

  private void trackMixPanel(String action, Context context) {

    // Double-brace initialization builds an anonymous HashMap subclass holding the action and the
    // tool name.
    Analytics.track(context, "Tool Action", new HashMap<String, String>() {{
      put("Action", action);
      put("Tool Name", "Prayer Times");
    }}, true);
  }
}
