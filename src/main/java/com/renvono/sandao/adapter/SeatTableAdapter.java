/*
 * Draws a seat chart in a grid, one cell per StudentSeat, using the grid's column count passed in
 * to size the names. A seat with a null id is drawn as an empty seat. Any other seat shows the
 * student's name on a background picked by the sex value. The border flag on each seat switches
 * the outer layout between the border drawable and plain white.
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
import com.renvono.sandao.utils.LogUtil;

import java.util.ArrayList;

public class SeatTableAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StudentSeat> studentSeats;
    /**
     * Column count of the grid; more than 8 columns selects the smaller set of text sizes in
     * getView.
     */
    private int numcolumns;

    public SeatTableAdapter(Context context, ArrayList<StudentSeat> studentSeats,int numcolumns) {
        this.context = context;
        this.studentSeats = studentSeats;
        LogUtil.e("gv的列数是"+numcolumns);
        this.numcolumns=numcolumns;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seat_table, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvStudent = (TextView) convertView.findViewById(R.id.tvStudent);
        holder.rlStudent= (RelativeLayout) convertView.findViewById(R.id.rlStudent);

        StudentSeat studentSeat = studentSeats.get(position);
        if(studentSeat.isBorder()){
            holder.rlStudent.setBackgroundResource(R.drawable.border);
        }else{
            holder.rlStudent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // An empty seat has no id. Its text is cleared so a recycled cell shows no leftover name.
        if (studentSeat.getId() == null) {
            holder.tvStudent.setText("");
            holder.tvStudent.setBackgroundResource(R.drawable.seat_empty);
        } else {
            //根据列数和名字长度调整字体大小
            if(numcolumns>8){//多于8列时，字数超过2个缩小字号，超过3个再缩小
                // Worked case: with 9 columns a 4-character name gets size 7, a 3-character name
                // 10 and a 2-character name 12. With 8 columns a 4-character name gets 8 and a
                // 3-character name 12.
                if (studentSeat.getName().length()>3){
                    holder.tvStudent.setTextSize(7);
                }else if(studentSeat.getName().length()>2){
                    holder.tvStudent.setTextSize(10);
                }else{
                    holder.tvStudent.setTextSize(12);
                }
            }else{//不多于8列时，字数超过3个缩小字号
                if (studentSeat.getName().length()>3){
                    holder.tvStudent.setTextSize(8);
                }else{
                    holder.tvStudent.setTextSize(12);
                }
            }
            holder.tvStudent.setText(studentSeat.getName());
            // Only the values 1 and 2 set a background here; any other value leaves whatever
            // background the view already had.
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
