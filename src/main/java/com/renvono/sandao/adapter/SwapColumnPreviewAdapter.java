/*
 * Renders a preview grid of seats from a StudentSeat list, one cell per seat, using
 * item_swap_preview. A seat with a null name is drawn as empty. Otherwise the name is shown on a
 * background picked by the sex value: seat_male for 1 and seat_female for 2. Unlike
 * SeatTableAdapter, emptiness is decided by the name rather than the id, and no border or text
 * sizing is applied.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvono.sandao.R;
import com.renvono.sandao.entity.StudentSeat;

import java.util.ArrayList;

public class SwapColumnPreviewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StudentSeat> studentSeats;

    public SwapColumnPreviewAdapter(Context context, ArrayList<StudentSeat> studentSeats) {
        this.context = context;
        this.studentSeats = studentSeats;
    }

    @Override
    public int getCount() {
        return studentSeats.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swap_preview, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's views are fetched again on each bind, recycled or not.
        holder.tvStudent = (TextView) convertView.findViewById(R.id.tvStudent);
        holder.rlStudent= (RelativeLayout) convertView.findViewById(R.id.rlStudent);

        StudentSeat studentSeat = studentSeats.get(position);
        // A null name is the only test for an empty seat, so a seat that has an id but no name is
        // also drawn empty.
        if (studentSeat.getName() == null) {
            holder.tvStudent.setText("");
            holder.tvStudent.setBackgroundResource(R.drawable.seat_empty);
        } else {
            holder.tvStudent.setText(studentSeat.getName());
            // Any sex value other than 1 or 2 sets no background here.
            switch (studentSeat.getSex()) {
                case 1:
                    holder.tvStudent.setBackgroundResource(R.drawable.seat_male);
                    break;
                case 2:
                    holder.tvStudent.setBackgroundResource(R.drawable.seat_female);
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvStudent;
        RelativeLayout rlStudent;
    }
}
