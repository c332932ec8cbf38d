/*
 * Holds ten text labels looked up once from an item view inflated from the i1 layout, exposed as
 * separate public fields for binding code to fill.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TextGridViewHolder extends BaseDonePageHolder {
    /**
     * Fields are numbered in lookup order, from label1 (abw) through label10 (ac5).
     */
    public final TextView label1, label2, label3, label4;
    public final TextView label5, label6, label7, label8;
    public final TextView label9, label10;

    public TextGridViewHolder(View itemView) {
        super(itemView);
        label1 = (TextView) itemView.findViewById(R.id.abw);
        label2 = (TextView) itemView.findViewById(R.id.abx);
        label3 = (TextView) itemView.findViewById(R.id.aby);
        label4 = (TextView) itemView.findViewById(R.id.abz);
        label5 = (TextView) itemView.findViewById(R.id.ac0);
        label6 = (TextView) itemView.findViewById(R.id.ac1);
        label7 = (TextView) itemView.findViewById(R.id.ac2);
        label8 = (TextView) itemView.findViewById(R.id.ac3);
        label9 = (TextView) itemView.findViewById(R.id.ac4);
        label10= (TextView) itemView.findViewById(R.id.ac5);
    }

    /**
     * Empty: label text carries over on reuse until the next bind overwrites it.
     */
    @Override
    public void reset() {

    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.i1;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
