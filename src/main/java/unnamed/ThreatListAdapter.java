/*
 * Binds the list of detected apps to rows: getCount and getItem read the caller's list directly,
 * and getView fills one recycled or new row per result.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braromex.pro.antivirus.R;

import java.util.ArrayList;

/**
 * Rows of the detected screen's list: each ScanResult's app icon, label and threat name.
 */
public final class ThreatListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * A raw list shared with the caller and not copied; every element must be a ScanResult, or
     * getView fails on the cast.
     */
    private final ArrayList items;

    public ThreatListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is; all three of its views are overwritten below, so no
        // earlier app's data stays visible.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.item_app_detected, parent, false);
        }
        ScanResult item = (ScanResult) items.get(position);
        ((ImageView) row.findViewById(R.id.image_icon_detected)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.text_label_detected)).setText(item.getLabel());
        ((TextView) row.findViewById(R.id.text_threat_detected)).setText(item.getThreatName());
        return row;
    }
}
