package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

/**
 * Grade and description are set when the holder is built, and again by GradeDetailAdapter each
 * time it binds the header.
 */
public class GradeDetailHolder extends RecyclerView.ViewHolder {
    public CommonTextView gradeText;
    public CommonTextView gradeDescText;
    public GradeDetailHolder(@NonNull View itemView, String grade, String desc) {
        super(itemView);
        gradeText = itemView.findViewById(R.id.cv_grade);
        gradeText.setText(grade);
        gradeDescText = itemView.findViewById(R.id.cv_grade_desc);
        gradeDescText.setText(desc);
    }
}
