package common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;

import java.util.ArrayList;
import java.util.List;

import o.ImageLoader2;

/**
 * The invitation card templates in a row: a thumbnail and name each, the selected one marked.
 */
public class TemplateStyleAdapter extends RecyclerView.Adapter<TemplateStyleAdapter.Holder> {
    private final List<FissionTemplateVo> templates = new ArrayList<>();
    private int selectedPosition = -1;

    public void setData(List<FissionTemplateVo> data) {
        templates.clear();
        if (data != null) {
            templates.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The template at the position, or null when there is none. */
    public FissionTemplateVo getItem(int position) {
        return position >= 0 && position < templates.size() ? templates.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fission_item_template_style, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FissionTemplateVo template = templates.get(position);
        ImageLoader2.load(holder.image, template.getImageUrl());
        holder.name.setText(template.getName());
        holder.itemView.setSelected(position == selectedPosition);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.template_style_image);
            name = view.findViewById(R.id.template_style_name);
        }
    }
}
