/*
 * Lists a room's acceptance items, each with an input box for its meter reading, and writes
 * changes back as meter records. A record belongs to an item when its meter_type equals the item's
 * id as text. The constructor fills values from the existing records, the boxes update values by
 * position, and saveInput compares values with the records. It creates or updates records and
 * hands only the changed ones to RepossessionInfoService. New records take the id of whichever
 * report was set last.
 */
package cn.nordalix.building.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord;
import cn.nordalix.building.biz.manager.RepossessionInfoService;

/** The acceptance items of a room with their readings, which may be typed in while the report is editable. */
public class InspectionReportAdapter extends RecyclerView.Adapter<InspectionReportAdapter.Holder> {
    private final Context context;
    /**
     * Replaced by setInfo; read only by saveInput, for the new records' report id and the save
     * call.
     */
    private BuildingRepossessionInfo info;
    private final List<BuildingAcceptanceItem> items;
    /**
     * The caller's own list: saveInput appends new records to it, so the caller sees them too.
     */
    private final List<BuildingRepossessionMeterRecord> records;
    private final boolean editable;
    /** The readings as typed, by item position. */
    private final String[] values;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final EditText value;

        Holder(LinearLayout row, TextView name, EditText value) {
            super(row);
            this.name = name;
            this.value = value;
        }
    }

    public InspectionReportAdapter(Context context, BuildingRepossessionInfo info, List<BuildingAcceptanceItem> items,
                                   List<BuildingRepossessionMeterRecord> records, boolean editable) {
        this.context = context;
        this.info = info;
        this.items = items;
        this.records = records;
        this.editable = editable;
        // Sized once from items, so values has one slot per item position.
        values = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BuildingRepossessionMeterRecord record = recordOf(items.get(i));
            // An item without a record starts empty, so an untouched box later counts as
            // unchanged.
            values[i] = record == null ? "" : record.getValue();
        }
    }

    /**
     * Linear scan returning the first record whose meter_type equals the item id as text, or null
     * when none does. For example, item 42 matches meter_type "42".
     */
    private BuildingRepossessionMeterRecord recordOf(BuildingAcceptanceItem item) {
        for (BuildingRepossessionMeterRecord record : records) {
            if (String.valueOf(item.getId()).equals(record.getMeter_type())) {
                return record;
            }
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(24, 8, 24, 8);
        TextView name = new TextView(context);
        EditText value = new EditText(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Holder holder = new Holder(row, name, value);
        // The watcher is added once per holder, not per bind, so rebinding never stacks listeners.
        // It writes to whatever position the holder has now.
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // NO_POSITION means the holder is not tied to any item, so the edit is not stored.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    values[holder.getAdapterPosition()] = text.toString();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // Setting the text fires the watcher, which stores the same value back into this
        // position's slot.
        holder.value.setText(values[position]);
        // A disabled box still shows its reading; editable is fixed for the adapter's life.
        holder.value.setEnabled(editable);
    }

    /** The report as the activity holds it now, which the readings are saved with. */
    public void setInfo(BuildingRepossessionInfo info) {
        this.info = info;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Stores the readings typed in, as the report's meter records, when any changed. */
    public void saveInput() {
        List<BuildingRepossessionMeterRecord> changed = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BuildingRepossessionMeterRecord record = recordOf(items.get(i));
            // A null slot counts as an empty reading.
            String value = values[i] == null ? "" : values[i];
            // With no record and some text, a record is created. With a record whose value
            // differs, it is updated and marked unsynced. An empty box without a record, or an
            // unchanged value, adds nothing.
            if (record == null && !value.isEmpty()) {
                // The id is the current time plus the item index, so records made in one call
                // differ, for example 1700000000000 and 1700000000001 for items 0 and 1.
                record = new BuildingRepossessionMeterRecord(System.currentTimeMillis() + i, info.getId(),
                        String.valueOf(items.get(i).getId()), value);
                // Added to records so recordOf finds it, and a second saveInput call updates it
                // instead of creating it again.
                records.add(record);
                changed.add(record);
            } else if (record != null && !value.equals(record.getValue())) {
                record.setValue(value);
                record.setSync_flag(false);
                changed.add(record);
            }
        }
        // Nothing is saved when no reading changed.
        if (!changed.isEmpty()) {
            RepossessionInfoService.getInstance().saveMeterRecords(info, changed);
        }
    }
}
