/*
 * Lists Bluetooth devices by name, falling back to the hardware address, and forwards a tap to a
 * listener unless ClickUtils flags it as a fast click. The adapter keeps its own reference to the
 * list given to the constructor and also hands that list to setData. addDevice and removeDevice
 * change that list directly.
 */
package com.example.kingnew.myadapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

import java.util.ArrayList;

public class BondDeviceAdapter extends BaseRecycleAdapter<BluetoothDevice> {
    private LayoutInflater inflater;
    private ArrayList<BluetoothDevice> devices;
    private DeviceSelectListener listener;
    /**
     * devices must be non-null, because addDevice and removeDevice operate on it without checks.
     */
    public BondDeviceAdapter(Context context,ArrayList<BluetoothDevice> devices){
        inflater=LayoutInflater.from(context);
        this.devices=devices;
        setData(devices);
    }

    /** Adds a found device once; discovery can report the same device several times. */
    public void addDevice(BluetoothDevice device) {
        // contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
        // repeated discovery result is ignored. Unlike removeDevice, no notify call is made here.
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public void removeDevice(int position) {
        // Out-of-range positions are ignored instead of throwing IndexOutOfBoundsException.
        if (position >= 0 && position < devices.size()) {
            devices.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.bonddevice_item,parent,false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final BluetoothDevice device) {
        if(holder instanceof DeviceViewHolder) {
            final DeviceViewHolder viewHolder = (DeviceViewHolder)holder;

            String deviceName = device.getName();
            // A null or empty name falls back to the address, so a row is never blank for an
            // unnamed device.
            if(TextUtils.isEmpty(deviceName)){
                deviceName = device.getAddress();
            }

            viewHolder.nameText.setText(deviceName);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that isFastClick reports as too quick is dropped, so one double tap
                    // does not select the device twice.
                    if(!com.example.kingnew.common.ClickUtils.isFastClick()){
                        if(listener != null) {
                            // The position is the one captured at bind time, not looked up at tap
                            // time.
                            listener.onDeviceSelected(position, device);
                        }
                    }
                }
            });
        }
    }
    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    public interface DeviceSelectListener{
        void onDeviceSelected(int position,BluetoothDevice device);
    }
    class DeviceViewHolder extends BaseViewHolder {
        public TextView nameText;
        public TextView selectText;
        public RelativeLayout itemLayout;
        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText= itemView.findViewById(R.id.device_name);
            selectText=itemView.findViewById(R.id.device_select);
            itemLayout=itemView.findViewById(R.id.list_item);
        }
    }
}
