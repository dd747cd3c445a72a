/*
 * Draws a month of day cells in a RecyclerView, either a Hijri month computed with
 * UmmalquraCalendar or a Gregorian month, and in Hijri mode with fasting on lets each day be
 * tapped to cycle a fasting status stored in the RozaTracker table. Construction inflates the
 * layout, reads the view attributes, binds the child views and button listeners, then
 * createCalendar fixes today's date and calls updateCalendar, which rebuilds the cell lists, the
 * adapter and both header texts on every month change. The adapter's holders read the outer
 * todayDateString, today, iMonth and iYear, so these must be set before any cell is bound or
 * clicked. Status codes are 0 for none, 1 for fasted, 2 for missed and 3 for intending to fast,
 * and after each change the month's count per status is reread into the three count views.
 */
package com.app.muslims365.helpers.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.muslims365.R;
import com.app.muslims365.helpers.CommonHelper;
import com.app.muslims365.helpers.DataLayerHelper;
import com.app.muslims365.helpers.DateHijri;
import com.app.muslims365.utils.Utils;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

public class CalendarViewCustom extends LinearLayout {
    private String TAG = "CalendarViewCustom";
    private static final String DATE_FORMAT = "EEEE,MMM,yyyy";
    /**
     * Shared by the per-day lookups in updateCalendar and by the count queries in getDaysFasted,
     * each of which opens and closes it around its own queries; it is created from getContext()
     * during field initialisation.
     */
    DataLayerHelper dataLayerHelper = new DataLayerHelper(getContext());
    /**
     * Gregorian date that selects the month shown; the header buttons shift it by whole Gregorian
     * months, and updateCalendar converts it to a Hijri month when isHijri is set. createCalendar
     * never resets it, so switching calendar type keeps the month being viewed.
     */
    private Calendar currentDate = Calendar.getInstance();
    private Utils utils = Utils.INSTANCE;
    /**
     * Defaults used when the view attributes are absent; isFasting turns on the RozaTracker
     * lookups, the count panel and, in Hijri mode, tap handling on the cells.
     */
    private Boolean isFasting = true;
    private Boolean isHijri = true;
    /**
     * Used only for the alert shown when a future day in Ramadan is tapped; it is set through
     * setFragmentActivity.
     */
    private FragmentActivity activity;

    // date format
    private String dateFormat;

    private GregorianCalendar gCal;

    // internal components
    private LinearLayout header;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private TextView txtDisplayDate;
    /**
     * Holds the day cells in a seven-column grid; every updateCalendar call installs a new layout
     * manager and a new adapter on it.
     */
    private RecyclerView mGridRecyclerView;

    private LinearLayout fastingContent;
    private RelativeLayout dayMissedContainer;
    private RelativeLayout dayFastedContainer;
    private RelativeLayout dayIntentContainer;
    private View dayMissedSeperator;
    private View dayFastedSeperator;
    private View dayIntentSeperator;

    /**
     * Show the month's totals for statuses 1, 2 and 3 in that order; setCountValues writes them.
     */
    public TextView fastedCount;
    public TextView removeCount;
    public TextView intentCount;

    private GridView grid;


    private static double[] islamicDateArray;
    /**
     * Reassigned on every Hijri build; after the day loop in updateCalendar it holds the month's
     * last day, and getNoOfDays reads its month length.
     */
    private UmmalquraCalendar uCal;
    private Date today;
    private DateFormat format;
    private int iDay;
    /**
     * Hijri month and year being shown, as returned by UmmalquraCalendar; after each tap the
     * adapter's updateFasting recounts the statuses for this month and year.
     */
    private int iMonth;
    private int iYear;
    /**
     * Today as year/month/day with no zero padding; bindLayout splits it and compares each field
     * with the cell's string to highlight today's cell.
     */
    private String todayDateString;
    private ArrayList<Integer> countDayMissed = new ArrayList<Integer>();
    private ArrayList<Integer> countDayFasted = new ArrayList<Integer>();
    private ArrayList<Integer> countDayIntent = new ArrayList<Integer>();
    /**
     * Marks that the first Hijri computation of today is done; after that, createCalendar copies
     * todayDateStringSetOnce and todayOnce back instead of recomputing.
     */
    private Boolean updateDataOnce = false;
    private String todayDateStringSetOnce = "";
    private Date todayOnce;


    /**
     * Only calls the superclass; unlike the two constructors below, it does not run initControl,
     * so no layout is inflated and no fields are bound.
     */
    public CalendarViewCustom(Context context) {
        super(context);
    }


    /**
     * Used when the view is inflated from XML; attrs can carry isFasting, isHijri and dateFormat.
     */
    public CalendarViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }


    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // The steps run in order. The layout must be inflated into this view before
        // assignUiElements can find its children. The attributes must be read before
        // createCalendar uses isHijri and isFasting. createCalendar needs the bound views to fill
        // the grid.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.custom_calendar, this);

        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();
        createCalendar();
    }

    /**
     * Binds one DateObject and its matching date string per cell; listDate and dateStringList are
     * parallel lists that updateCalendar builds in the same order and to the same length, leading
     * blank cells included.
     */
    private class CalendarCustomAdapter extends RecyclerView.Adapter<CalendarCustomAdapter.ViewHolderCalendar> {

        private ArrayList<DateObject> listDate;
        private ArrayList<String> dateStringList;
        private Context context;
        private HashSet<Date> eventDays;
        private Boolean isMonthRamzan;
        private Boolean isHijri;
        private Boolean isFastingTracker;



        // Provide a suitable constructor (depends on the kind of dataset)
        CalendarCustomAdapter(Context context, ArrayList<DateObject> listDate, HashSet<Date> eventDays, Boolean isRamadan, ArrayList<String> dateStringList, Boolean isHijri, Boolean isFastingTracker) {
            // Keeps the lists it is given rather than copies, so the status changes made by click
            // handling land in the same DateObjects that updateCalendar built.
            this.eventDays = eventDays;
            this.context = context;
            this.listDate = listDate;
            this.isMonthRamzan = isRamadan;
            this.dateStringList = dateStringList;
            this.isHijri = isHijri;
            this.isFastingTracker = isFastingTracker;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolderCalendar onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.custom_calendar_day, parent, false);

            return new ViewHolderCalendar(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolderCalendar holder, int position) {

            // The string at the same position supplies the day number to show; blank cells carry
            // an empty string and are never parsed, because their isShow is false.
            holder.bindLayout(context, listDate.get(position), isMonthRamzan, dateStringList.get(position), isHijri, isFastingTracker);

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return listDate.size();
        }

        // Provide a reference to the views for each data item
        public class ViewHolderCalendar extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textView;
            public RelativeLayout mainContainer;
            public ImageView mTraker;
            private DateObject dataObj;
            /**
             * Set from the adapter only in the Hijri branch of bindLayout; onClick reads it to
             * decide which status follows 1 and whether a future day may be marked.
             */
            public Boolean isCurrentMonthRamzan;


            /**
             * Looks up the day text, the clickable container and the status icon once for each
             * inflated cell view.
             */
            ViewHolderCalendar(View v) {
                super(v);
                textView = (TextView) v.findViewById(R.id.custom_calendar_day);
                mainContainer = (RelativeLayout) v.findViewById(R.id.calendar_main_container);
                mTraker = (ImageView) v.findViewById(R.id.custom_calendar_image);
            }

            /**
             * Blank cells, with isShow false, are left untouched. Otherwise the text is reset to
             * normal black, then today's cell gets a dark purple background and white text when
             * its year, month and day all equal those in todayDateString. In Hijri mode with the
             * tracker on, the icon follows the stored status and the cell becomes clickable;
             * Gregorian cells get no icon and no listener.
             */
            void bindLayout(Context context, DateObject dataObj, Boolean isMonthRamzan, String date, Boolean isHijri, Boolean isFastingTracker) {
                this.dataObj = dataObj;
                if (dataObj.isShow) {
                    if (isHijri) {
                        this.isCurrentMonthRamzan = isMonthRamzan;
                        // Strings are year/month/day, so index 2 is the day, 1 the month and 0 the
                        // year; for example "1/2/3" shows day 3 of month 2 of year 1.
                        String[] hijriDateSplit = date.split("/");
                        int currentEventDay = Integer.parseInt(hijriDateSplit[2]);
                        int currentEventMonth = Integer.parseInt(hijriDateSplit[1]);
                        int currentEventYear = Integer.parseInt(hijriDateSplit[0]);
                        String[] hijriTodayDateSplit = todayDateString.split("/");
                        int todayDay = Integer.parseInt(hijriTodayDateSplit[2]);
                        int todayMonth = Integer.parseInt(hijriTodayDateSplit[1]);
                        int todayYear = Integer.parseInt(hijriTodayDateSplit[0]);
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextColor(context.getResources().getColor(R.color.Black));
                        if (currentEventMonth == todayMonth && currentEventYear == todayYear && currentEventDay == todayDay) {
                            mainContainer.setBackgroundColor(context.getResources().getColor(R.color.colorDarkPurple));
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                        textView.setText(String.valueOf(currentEventDay));
                        if (isFastingTracker) {
                            // Status 0 hides the icon, and 1, 2 and 3 show the check, cross and
                            // intent icons; any other value leaves the icon as it was.
                            switch (dataObj.getFasting()) {
                                case 0:
                                    mTraker.setVisibility(GONE);
                                    break;

                                case 1:
                                    mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                                    mTraker.setVisibility(VISIBLE);
                                    break;

                                case 2:
                                    mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cross));
                                    mTraker.setVisibility(VISIBLE);
                                    break;
                                case 3:
                                    mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intent));
                                    mTraker.setVisibility(VISIBLE);
                                    break;
                            }
                            mainContainer.setOnClickListener(this);

                        }
                    } else {
                        String[] gregorianDateSplit = date.split("/");
                        int currentEventDay = Integer.parseInt(gregorianDateSplit[2]);
                        int currentEventMonth = Integer.parseInt(gregorianDateSplit[1]);
                        int currentEventYear = Integer.parseInt(gregorianDateSplit[0]);
                        String[] hijriTodayDateSplit = todayDateString.split("/");
                        int todayDay = Integer.parseInt(hijriTodayDateSplit[2]);
                        int todayMonth = Integer.parseInt(hijriTodayDateSplit[1]);
                        int todayYear = Integer.parseInt(hijriTodayDateSplit[0]);
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextColor(context.getResources().getColor(R.color.Black));
                        if (currentEventMonth == todayMonth && currentEventYear == todayYear && currentEventDay == todayDay) {
                            mainContainer.setBackgroundColor(context.getResources().getColor(R.color.colorDarkPurple));
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                        textView.setText(String.valueOf(currentEventDay));
                    }
                }
            }

            /**
             * Moves the tapped cell to its next status depending on whether its date is before,
             * after or equal to today and whether the month is Ramadan, saves it, then redraws
             * only this cell's icon. Past days go 0 to 1, then 1 to 2 in Ramadan or 1 to 0
             * otherwise, and 2 to 0. Future days toggle between 0 and 3, but in Ramadan a 0 is
             * refused with an alert. Today goes 0 to 1, then to 2 in Ramadan or 3 otherwise, then
             * back to 0.
             */
            public void onClick(View view) {

                if (view.getId() == R.id.calendar_main_container) {
                    // Both today and each cell date are parsed with the same yyyy/M/d format from
                    // strings built the same way, and both have no time of day, so before and
                    // after order them by their calendar fields and neither holds only when the
                    // cell is today.
                    if (listDate.get(getAdapterPosition()).date.before(today)) {
                        //--------------- Dates which are before of today ----
                        if (listDate.get(getAdapterPosition()).getFasting() == 0) {
                            listDate.get(getAdapterPosition()).setFasting(1);

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 1) {
                            if (this.isCurrentMonthRamzan) {
                                listDate.get(getAdapterPosition()).setFasting(2);

                            } else {
                                listDate.get(getAdapterPosition()).setFasting(0);
                            }

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 2) {
                            listDate.get(getAdapterPosition()).setFasting(0);
                        }
                        // The cell's getConsist flag makes updateFasting choose between an insert
                        // and an update; a past cell holding 3 is left at 3 by the branch above
                        // and is saved unchanged.
                        updateFasting(dateStringList.get(getAdapterPosition()), listDate.get(getAdapterPosition()).getFasting(), dataObj.getConsist());
                        // past dates have no intent state
                        switch (listDate.get(getAdapterPosition()).getFasting()) {
                            case 0:
                                mTraker.setVisibility(GONE);
                                break;

                            case 1:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                                mTraker.setVisibility(VISIBLE);
                                break;

                            case 2:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cross));
                                mTraker.setVisibility(VISIBLE);
                                break;
                        }

                    } else if (listDate.get(getAdapterPosition()).date.after(today)) {
                        //--------------- Dates which are after of today ----
                        if (listDate.get(getAdapterPosition()).getFasting() == 0) {
                            if (this.isCurrentMonthRamzan) {
                                // Returns before updateFasting, so the day stays at 0 in the table
                                // and on screen.
                                utils.showDialog(activity, "Alert", "Fasting in Ramadan is fard. Can not be marked as intending to fast.", "OK", "");
                                return;
                            } else {
                                listDate.get(getAdapterPosition()).setFasting(3);
                            }

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 3) {
                            listDate.get(getAdapterPosition()).setFasting(0);

                        }
                        // Reached when a future day changes between 0 and 3, or when a future day
                        // holds 1 or 2, which are saved unchanged.
                        updateFasting(dateStringList.get(getAdapterPosition()), listDate.get(getAdapterPosition()).getFasting(), dataObj.getConsist());
                        switch (listDate.get(getAdapterPosition()).getFasting()) {
                            case 0:
                                mTraker.setVisibility(GONE);
                                break;

                            case 1:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                                mTraker.setVisibility(VISIBLE);
                                break;

                            case 2:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cross));
                                mTraker.setVisibility(VISIBLE);
                                break;

                            case 3:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intent));
                                mTraker.setVisibility(VISIBLE);
                                break;
                        }

                    } else {
                        //--------------- Dates which are today ----
                        if (listDate.get(getAdapterPosition()).getFasting() == 0) {
                            listDate.get(getAdapterPosition()).setFasting(1);

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 1) {
                            if (this.isCurrentMonthRamzan) {
                                listDate.get(getAdapterPosition()).setFasting(2);
                            } else {
                                listDate.get(getAdapterPosition()).setFasting(3);
                            }

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 2) {
                            listDate.get(getAdapterPosition()).setFasting(0);

                        } else if (listDate.get(getAdapterPosition()).getFasting() == 3) {
                            listDate.get(getAdapterPosition()).setFasting(0);

                        }
                        // Today's change is saved the same way as the past and future cases; the
                        // switch below covers all four statuses.
                        updateFasting(dateStringList.get(getAdapterPosition()), listDate.get(getAdapterPosition()).getFasting(), dataObj.getConsist());
                        switch (listDate.get(getAdapterPosition()).getFasting()) {
                            case 0:
                                mTraker.setVisibility(GONE);
                                break;

                            case 1:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                                mTraker.setVisibility(VISIBLE);
                                break;

                            case 2:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cross));
                                mTraker.setVisibility(VISIBLE);
                                break;

                            case 3:
                                mTraker.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intent));
                                mTraker.setVisibility(VISIBLE);
                                break;
                        }
                    }

                }

            }

            /**
             * Splits the year/month/day string and writes the status for that day: an INSERT when
             * no RozaTracker row is known for the cell, otherwise an UPDATE matching day, month
             * and year. A status of 0 is written too rather than deleted, so once a row exists
             * only its status changes. The three counts are then refreshed for the displayed
             * month.
             */
            private void updateFasting(String date, int status, Boolean isExist) {
                Log.d(TAG, "date " + date + " status " + status + " isExist " + isExist);
                String[] gregorianDateSplit = date.split("/");
                int currentEventDay = Integer.parseInt(gregorianDateSplit[2]);
                int currentEventMonth = Integer.parseInt(gregorianDateSplit[1]);
                int currentEventYear = Integer.parseInt(gregorianDateSplit[0]);

                if (!isExist) {
                    Log.d(TAG, "Insert Query ");
                    DataLayerHelper dataLayerHelper = new DataLayerHelper(context);
                    dataLayerHelper.open();
                    // Day, month and year are stored as they appear in the cell string, which uses
                    // the same UmmalquraCalendar fields that updateCalendar and getDaysFasted
                    // query with, so the stored row is found again by both.
                    dataLayerHelper.executeQuery("INSERT INTO RozaTracker (RT_Day, RT_Month, RT_Year, RT_Status) VALUES ('" + currentEventDay + "', '" + currentEventMonth + "', '" + currentEventYear + "', '" + status + "')");
                    dataLayerHelper.close();
                    // Marks the bound cell as existing, so the next tap on it updates the row
                    // instead of inserting a second one.
                    dataObj.setConsist(true);

                } else {
                    Log.d(TAG, "Update Query ");
                    DataLayerHelper dataLayerHelper = new DataLayerHelper(context);
                    dataLayerHelper.open();
                    dataLayerHelper.executeQuery("UPDATE RozaTracker SET RT_Status = '" + status + "' WHERE RT_Day = '" + currentEventDay + "' AND RT_Month = '" + currentEventMonth + "'  AND RT_Year = '" + currentEventYear + "'");
                    dataLayerHelper.close();
                }
                // Uses the outer dataLayerHelper and the iMonth and iYear of the last built month,
                // which is the month this cell belongs to.
                getDaysFasted(dataLayerHelper, iMonth, iYear, 1);
                getDaysFasted(dataLayerHelper, iMonth, iYear, 2);
                getDaysFasted(dataLayerHelper, iMonth, iYear, 3);

            }
        }

    }

    // Date object for list
    class DateObject {
        /**
         * One grid cell. isShow false marks a leading blank, date is the parsed day used in the
         * comparisons with today, fasting holds status 0 to 3, and isExist records whether a
         * RozaTracker row already exists for the day.
         */
        private Date date;
        private Boolean isShow;
        private int fasting;
        private Boolean isExist;


        DateObject(Boolean isShow, Date date, int fasting, Boolean isExist) {
            this.date = date;
            this.isShow = isShow;
            this.fasting = fasting;
            this.isExist = isExist;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public Boolean getShow() {
            return isShow;
        }

        public void setShow(Boolean show) {
            isShow = show;
        }

        public int getFasting() {
            return fasting;
        }

        public void setFasting(int fasting) {
            this.fasting = fasting;
        }

        public Boolean getConsist() {
            return isExist;
        }

        public void setConsist(Boolean exist) {
            isExist = exist;
        }
    }

    /**
     * Load date format and calendar flags from attributes
     */
    private void loadDateFormat(AttributeSet attrs) {
        // Both flags keep their field defaults of true when the attribute is absent, and the
        // TypedArray is recycled in finally even if a read throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarViewCustom);
        try {
            isFasting = ta.getBoolean(R.styleable.CalendarViewCustom_isFasting, isFasting);
            isHijri = ta.getBoolean(R.styleable.CalendarViewCustom_isHijri, isHijri);
            dateFormat = ta.getString(R.styleable.CalendarViewCustom_dateFormat);
            // Default data format if nothing is set
            if (dateFormat == null) {
                // updateCalendar splits the formatted text on commas and uses pieces 1 and 2, so
                // any custom format must produce at least three comma-separated parts.
                dateFormat = DATE_FORMAT;
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Assign ui elements instances from control xml layout
     */
    private void assignUiElements() {
        // layout is inflated, assign local variables to components
        header = (LinearLayout) findViewById(R.id.calendar_header);
        // Runs after the layout is inflated into this view; the three count TextViews found below
        // are the ones setCountValues writes to.
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView) findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.date_display_day);
        txtDisplayDate = (TextView) findViewById(R.id.date_display_date);
        grid = (GridView) findViewById(R.id.calendar_grid);
        mGridRecyclerView = (RecyclerView) findViewById(R.id.gridRecyclerView);


        fastingContent = (LinearLayout) findViewById(R.id.calendar_fasting_content);
        dayMissedContainer = (RelativeLayout) findViewById(R.id.day_missed_container);
        dayFastedContainer = (RelativeLayout) findViewById(R.id.day_fasted_container);
        dayIntentContainer = (RelativeLayout) findViewById(R.id.day_intent_container);

        dayMissedSeperator = findViewById(R.id.day_missed_seperator);
        dayFastedSeperator = findViewById(R.id.day_fasted_seperator);
        dayIntentSeperator = findViewById(R.id.day_intent_seperator);

        fastedCount = (TextView) findViewById(R.id.day_fasted_count);
        removeCount = (TextView) findViewById(R.id.day_missed_count);
        intentCount = (TextView) findViewById(R.id.day_intent_count);


    }

    /**
     * Assign click handlers to elements
     */
    private void assignClickHandlers() {
        // add one month and refresh UI
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the Gregorian anchor one month forward and rebuilds; in Hijri mode the
                // month shown is the Hijri month of the converted new date.
                currentDate.add(Calendar.MONTH, 1);
                updateCalendar();

            }
        });

        // subtract one month and refresh UI
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });

    }


    // display calendar
    public void createCalendar() {
        // Fixes today for the bind and click code. In Hijri mode the device date is shifted by the
        // day adjustment setting, converted to a Hijri day, month and year, then stored both as a
        // year/month/day string and as a Date parsed from that string with the same format used
        // for cells, so the two can be compared. In Gregorian mode the current date is formatted
        // and reparsed on each call, which drops the time of day.
        format = new SimpleDateFormat("yyyy/M/d", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        if (isHijri) {
            // shift by the configured hijri day adjustment
            cal.add(Calendar.DATE, Integer.parseInt(CommonHelper.settingsData.getString(6)));
            // Building from year, month and day drops the time of day before the conversion.
            GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            uCal = new UmmalquraCalendar();
            uCal.setTime(gc.getTime());
            Log.d(TAG, "gCAl " + gc.getTime() + " uCal " + uCal.getTime());
            iDay = uCal.get(Calendar.DAY_OF_MONTH);
            iMonth = uCal.get(Calendar.MONTH);
            iYear = uCal.get(Calendar.YEAR);
            Log.d(TAG, "iDay " + iDay + " iMonth " + iMonth + " iYear " + iYear);
            // Recreated from the extracted Hijri fields; the string and the Date below are read
            // from this calendar.
            uCal = new UmmalquraCalendar(iYear, iMonth, iDay);
            Log.d(TAG, "gCAl " + gc.getTime() + " uCalafter " + uCal.getTime());
            // Only the first Hijri call computes today, and nothing in this class clears the flag,
            // so later calls keep that first day.
            if (updateDataOnce == false) {
                try {
                    todayDateString = uCal.get(UmmalquraCalendar.YEAR) + "/" + uCal.get(UmmalquraCalendar.MONTH) + "/" + uCal.get(UmmalquraCalendar.DAY_OF_MONTH);
                    today = format.parse(uCal.get(UmmalquraCalendar.YEAR) + "/" + uCal.get(UmmalquraCalendar.MONTH) + "/" + uCal.get(UmmalquraCalendar.DAY_OF_MONTH));
                    todayDateStringSetOnce = todayDateString;
                    todayOnce = today;
                    updateDataOnce = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    todayDateString = todayDateStringSetOnce;
                    today = todayOnce;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                todayDateString = format.format(new Date());
                today = format.parse(todayDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Builds the grid for currentDate with no event set.
        updateCalendar(null);
    }

    public void updateCalendar() {
        updateCalendar(null);
    }

    // rebuild the month grid and the header texts
    public void updateCalendar(HashSet<Date> events) {
        // Rebuilds everything for the month of currentDate. Hijri mode converts currentDate to a
        // Hijri month, pads with blank cells for the weekday of its first day, adds one cell per
        // day with its stored status when fasting is on, and installs a new adapter. Gregorian
        // mode does the same from the Gregorian month with no stored statuses. The two header
        // texts show one calendar each, and the calendars swap places between the modes.
        ArrayList<DateObject> dateObjectList = new ArrayList<>();
        ArrayList<String> dateStringList = new ArrayList<>();
        if (isHijri) {
            // Cloned so the conversion cannot move the navigation anchor.
            Calendar cal = (Calendar) currentDate.clone();

            GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            uCal = new UmmalquraCalendar();
            uCal.setTime(gc.getTime());
            iDay = uCal.get(Calendar.DAY_OF_MONTH);
            iMonth = uCal.get(Calendar.MONTH);
            iYear = uCal.get(Calendar.YEAR);
            Log.d(TAG, "iDay " + iDay + " iMonth " + iMonth + " iYear " + iYear);
            // First day of the Hijri month; its English weekday name decides how many blank cells
            // lead the grid.
            uCal = new UmmalquraCalendar(iYear, iMonth, 1);
            Log.d(TAG, "Calendar.DAY_OF_WEEK " + Calendar.DAY_OF_WEEK);
            String weekName = uCal.getDisplayName(Calendar.DAY_OF_WEEK, UmmalquraCalendar.SHORT, Locale.ENGLISH);
            // The day adjustment setting is passed so that beginingCell can shift the blank count
            // by it.
            int beginingCell = beginingCell(weekName, true, Integer.parseInt(CommonHelper.settingsData.getString(6)));
            Log.d(TAG, "week name " + weekName);
            Log.d(TAG, "integerParse " + Integer.parseInt(CommonHelper.settingsData.getString(6)));
            Log.d(TAG, "begning CEll " + beginingCell + " hijri " + Integer.parseInt(CommonHelper.settingsData.getString(6)));
            // Each blank gets an empty string and isShow false, keeping both lists the same length
            // so that positions line up in the adapter.
            for (int x = 1; x <= beginingCell; x++) {
                Date date = new Date();
                dateObjectList.add(new DateObject(false, date, 0, false));
                dateStringList.add("");
            }
            // The bound is reread each pass from uCal, which the loop reassigns to day j of the
            // same month, so it stays that month's length.
            for (int j = 1; j <= uCal.lengthOfMonth(); j++) {
                uCal = new UmmalquraCalendar(iYear, iMonth, j);
                String date = uCal.get(UmmalquraCalendar.YEAR) + "/" + uCal.get(UmmalquraCalendar.MONTH) + "/" + uCal.get(UmmalquraCalendar.DAY_OF_MONTH);
                dateStringList.add(date);
                try {

                    if (isFasting) {
                        dataLayerHelper.open();
                        // One query per day. A found row gives the status from column index 3 and
                        // marks the day as existing, so a tap updates it rather than inserting;
                        // with no row the day starts at 0 and not existing.
                        Cursor c2 = dataLayerHelper.getQuery("SELECT * FROM RozaTracker WHERE RT_Day = " + uCal.get(UmmalquraCalendar.DAY_OF_MONTH) + " AND RT_Month = " + uCal.get(UmmalquraCalendar.MONTH) + " AND RT_Year = " + uCal.get(UmmalquraCalendar.YEAR));
                        int status = 0;
                        Boolean isExist = false;
                        if (c2.getCount() > 0) {
                            c2.moveToNext();
                            status = c2.getInt(3);
                            isExist = true;
                        }

                        c2.close();
                        dataLayerHelper.close();

                        dateObjectList.add(new DateObject(true, this.format.parse(date), status, isExist));
                    } else {
                        dateObjectList.add(new DateObject(true, this.format.parse(date), 0, false));
                    }


                } catch (ParseException e) {
                    dataLayerHelper.close();
                    e.printStackTrace();

                }
            }
            Log.d(TAG, "iMonth " + iMonth);
            // Decided by the month name from DateHijri; the flag sets which status follows 1 on
            // tap and whether future days may be marked.
            Boolean isMonthRamzan = DateHijri.getIslamicMonthName(iMonth).equals("Ramadan");
            CalendarCustomAdapter adapter = new CalendarCustomAdapter(this.getContext(), dateObjectList, events, isMonthRamzan, dateStringList, isHijri, isFasting);
            // Seven columns, so together with the leading blanks each day falls in its weekday
            // column, Sunday first.
            this.mGridRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 7));
            this.mGridRecyclerView.setAdapter(adapter);
            // With the default format, pieces 1 and 2 of the comma split are the short month name
            // and the year, joined as "month , year".
            String currentMonthAndYear = new SimpleDateFormat(this.dateFormat, Locale.ENGLISH).format(currentDate.getTime());
            String[] dateSplit = currentMonthAndYear.split(",");
            String currentMonthAndYearSplit = dateSplit[1] + " , " + dateSplit[2];
            txtDate.setText(currentMonthAndYearSplit);
            if (isFasting) {
                fastingContent.setVisibility(VISIBLE);
                currentMonthAndYearSplit = iYear + " - " + DateHijri.getIslamicMonthName(iMonth) + " AH";
                txtDisplayDate.setText(currentMonthAndYearSplit);
                // Shows the missed and fasted totals in Ramadan and the fasted and intent totals
                // otherwise, then fills all three counts for this month.
                changeLayout(DateHijri.getIslamicMonthName(iMonth));
                getDaysFasted(dataLayerHelper, iMonth, iYear, 1);
                getDaysFasted(dataLayerHelper, iMonth, iYear, 2);
                getDaysFasted(dataLayerHelper, iMonth, iYear, 3);
            } else {
                cal = (Calendar) currentDate.clone();

                // shift by the configured hijri day adjustment
                cal.add(Calendar.DATE, Integer.parseInt(CommonHelper.settingsData.getString(6)));
                gc = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                new UmmalquraCalendar().setTime(gc.getTime());
                uCal.get(Calendar.DAY_OF_MONTH);
                int hijriMonth = uCal.get(Calendar.MONTH);

                currentMonthAndYearSplit = uCal.get(Calendar.YEAR) + " - " + DateHijri.getIslamicMonthName(hijriMonth) + " AH";
                txtDisplayDate.setText(currentMonthAndYearSplit);
                // The count panel is hidden whenever the tracker is off.
                fastingContent.setVisibility(GONE);
            }
        } else {
            // A clone set to day 1 gives the weekday of the month's first day and is then stepped
            // forward one day for each cell.
            Calendar gCal = (Calendar) currentDate.clone();
            gCal.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the one-based
            // array from getShortWeekdays, whose index 0 is empty.
            int dayNumber = gCal.get(Calendar.DAY_OF_WEEK);
            Log.d(TAG, "week name " + gCal.get(Calendar.DAY_OF_WEEK));
            // beginingCell matches only the English abbreviations Sun to Sat, so the names are
            // taken in English whatever the app's language.
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] weekdays = dfs.getShortWeekdays();
            String weekName = weekdays[dayNumber];
            Log.d(TAG, "week name short " + weekName);
            // Passing false ignores the day adjustment; a month starting on a Wednesday gets 3
            // blank cells.
            int beginingCell = beginingCell(weekName, false, 0);
            for (int x = 1; x <= beginingCell; x++) {
                Date date = new Date();
                dateObjectList.add(new DateObject(false, date, 0, false));
                dateStringList.add("");
            }
            int lenghtOfMonth = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            Log.d(TAG, "lenghtOfMonth " + lenghtOfMonth);
            // Each day's Date is its formatted string reparsed, so it has no time of day; the
            // status here is always 0, and in this mode the adapter attaches no click listener.
            for (int i = 1; i <= lenghtOfMonth; i++) {
                dateStringList.add(this.format.format(gCal.getTime()));
                try {
                    dateObjectList.add(new DateObject(true, this.format.parse(this.format.format(gCal.getTime())), 0, false));
                    gCal.add(Calendar.DAY_OF_MONTH, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            Log.d(TAG, "iMonth " + iMonth);
            Boolean isMonthRamzan = DateHijri.getIslamicMonthName(iMonth).equals("Ramadan");
            CalendarCustomAdapter adapter = new CalendarCustomAdapter(this.getContext(), dateObjectList, events, isMonthRamzan, dateStringList, isHijri, isFasting);
            this.mGridRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 7));
            this.mGridRecyclerView.setAdapter(adapter);
            String currentMonthAndYear = new SimpleDateFormat(this.dateFormat, Locale.ENGLISH).format(currentDate.getTime());
            String[] dateSplit = currentMonthAndYear.split(",");
            String currentMonthAndYearSplit = dateSplit[1] + " , " + dateSplit[2];
            // In this mode the Gregorian month and year go in txtDisplayDate, and the Hijri
            // caption goes in txtDate.
            txtDisplayDate.setText(currentMonthAndYearSplit);

            Calendar cal = (Calendar) currentDate.clone();

            // shift by the configured hijri day adjustment
            cal.add(Calendar.DATE, Integer.parseInt(CommonHelper.settingsData.getString(6)));
            GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // This local shadows the uCal field, so the Hijri calendar left by the last Hijri
            // build is not changed here.
            UmmalquraCalendar uCal = new UmmalquraCalendar();
            uCal.setTime(gc.getTime());
            uCal.get(UmmalquraCalendar.DAY_OF_MONTH);
            int hijriMonth = uCal.get(UmmalquraCalendar.MONTH);
            // The caption reads "year - month name AH" for the Hijri month of the adjusted current
            // date.
            String currentMonthAndYearSplit1 = uCal.get(UmmalquraCalendar.YEAR) + " - " + DateHijri.getIslamicMonthName(hijriMonth) + " AH";
            txtDate.setText(currentMonthAndYearSplit1);

            fastingContent.setVisibility(GONE);
        }


    }


    /**
     * Maps the English short weekday of the month's first day to the number of blank cells before
     * day 1, from Sun giving 0 to Sat giving 6; any other name gives 0.
     */
    private int beginingCell(String weekName, boolean isHijri, int dateDiff) {
        Log.d(TAG, "weekName" + weekName);
        int cells = 0;
        switch (weekName) {
            case "Sun":
                cells = 0;

                break;
            case "Mon":
                cells = 1;
                break;

            case "Tue":
                cells = 2;
                break;

            case "Wed":
                cells = 3;
                break;

            case "Thu":
                cells = 4;
                break;

            case "Fri":
                cells = 5;
                break;

            case "Sat":
                cells = 6;
                break;
        }
        // In Hijri mode a positive adjustment is subtracted, with some wrapped cases: Sun with 1
        // gives 6, Sun with 2 gives 5, Mon with 2 gives 6, and otherwise Tue with 1 gives 1. A
        // negative adjustment adds its size, so Wed with -1 gives 4.
        if (isHijri) {
            if (dateDiff > 0) {
                if (cells == 0 && dateDiff == 1) {
                    cells = 6;
                } else if (cells == 0 && dateDiff == 2) {
                    cells = 5;
                } else if (cells == 1 && dateDiff == 2) {
                    cells = 6;
                } else {
                    cells = cells - dateDiff;

                }
            } else if (dateDiff < 0) {
                cells = Math.abs(dateDiff) + cells;
            }
        }
        return cells;
    }

    /**
     * Switches the mode and reruns createCalendar, which sets today for the new mode and rebuilds
     * the grid for the same currentDate; in Hijri mode it reuses the cached today after the first
     * time.
     */
    public void changeCalendarType(Boolean isHijri) {
        this.isHijri = isHijri;
        createCalendar();
    }

    public Boolean getIsHijri() {
        return this.isHijri;
    }

    /**
     * Needed before a future Ramadan day is tapped, because that alert is shown on this activity.
     */
    public void setFragmentActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the length of whichever Hijri month the last Hijri build left in uCal.
     */
    private int getNoOfDays() {
        return uCal.lengthOfMonth();
    }

    /**
     * The layout depends only on the month name passed in; the logged isCurrentMonthRamdan value
     * plays no part in it.
     */
    private void changeLayout(String currentMonth) {
        Log.d(TAG, "utils.isCurrentMonthRamdan() " + utils.isCurrentMonthRamdan());
        if (currentMonth.equals("Ramadan")) {
            dayMissedContainer.setVisibility(VISIBLE);
            dayMissedSeperator.setVisibility(VISIBLE);
            dayFastedContainer.setVisibility(VISIBLE);
            dayFastedSeperator.setVisibility(VISIBLE);
            dayIntentContainer.setVisibility(GONE);
            dayIntentSeperator.setVisibility(GONE);
        } else {
            dayMissedContainer.setVisibility(GONE);
            dayMissedSeperator.setVisibility(GONE);
            dayFastedContainer.setVisibility(VISIBLE);
            dayFastedSeperator.setVisibility(VISIBLE);
            dayIntentContainer.setVisibility(VISIBLE);
            dayIntentSeperator.setVisibility(VISIBLE);
        }

    }

    /**
     * Counts the rows of the given month, year and status; the parameters shadow the fields of the
     * same names. Both branches pass the cursor's row count, so an empty result writes 0.
     */
    private void getDaysFasted(DataLayerHelper dataLayerHelper, int iMonth, int iYear, int status) {
        dataLayerHelper.open();
        Cursor c2 = dataLayerHelper.getQuery("SELECT * FROM RozaTracker WHERE RT_Month = " + iMonth + " AND RT_Year = " + iYear + " AND RT_Status = " + status);
        if (c2.getCount() > 0) {

            setCountValues(c2.getCount(), status);
        } else {
            setCountValues(0, status);
        }
        c2.close();
        dataLayerHelper.close();
    }

    /**
     * Status 1 goes to the fasted count, 2 to the missed count and 3 to the intent count; any
     * other status writes nothing.
     */
    private void setCountValues(int count, int status) {
        switch (status) {
            case 1:
                fastedCount.setText(String.valueOf(count));
                break;

            case 2:
                removeCount.setText(String.valueOf(count));
                break;

            case 3:
                intentCount.setText(String.valueOf(count));
                break;
        }
    }

}
