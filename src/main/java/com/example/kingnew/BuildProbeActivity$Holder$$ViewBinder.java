package com.example.kingnew;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class BuildProbeActivity$Holder$$ViewBinder<T extends BuildProbeActivity.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, R.id.probe_list, "field 'list'");
        target.list = finder.castView(view, R.id.probe_list, "field 'list'");
        target.handWritten = true;
    }

    @Override
    public void unbind(T target) {
        target.list = null;
    }
}
