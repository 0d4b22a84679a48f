/*
 * Feeds an AdapterView with hall enterprise entries, each showing a title, HTML content and one
 * image. The image is the first one in the entity's remark. When no remark is stored yet, getView
 * creates a NewsInforPresenter that requests the entry's detail by id. Its upadate callback stores
 * the detail content as the remark and loads that content's first image. Later binds of the same
 * entity object use the stored remark without a request, while updateItems replaces the list,
 * loadItems extends it, and taps are passed on with their position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.NewsInforEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.CatchImage;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

import java.util.ArrayList;
import java.util.List;

public class HomeActionAdapter extends BaseAdapter {

    private List<HallEnterpriseEntity> mDatas=new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public class ViewHolder{

        private View root;
        public TextView tvTitle;
        private ImageView ivImage;
        public TextView tvContent;
        private View vLine;

        public ViewHolder(View itemView) {
            root=itemView.findViewById(R.id.home_action_item_layout_root);
            tvTitle= (TextView) itemView.findViewById(R.id.home_action_item_layout_tv_title);
            ivImage= (ImageView) itemView.findViewById(R.id.home_action_item_layout_iv_image);
            tvContent= (TextView) itemView.findViewById(R.id.home_action_item_layout_tv_content);
            vLine= itemView.findViewById(R.id.home_action_item_layout_v_line);
        }
    }
    public HomeActionAdapter(Context context){
        mContext=context;
        mInflater=LayoutInflater.from(context);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public void updateItems(List<HallEnterpriseEntity> datas){
        mDatas.clear();
        if (datas!=null){
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void loadItems(List<HallEnterpriseEntity> datas){
        // A null page is ignored without a refresh.
        if (datas==null) return;
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public String getItemsId(int position) {
        return mDatas.get(position).getId();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and holder; convertView is not reused.
        View view= LayoutInflater.from(mContext).inflate(R.layout.home_action_item_layout,null);
        final ViewHolder holder=new ViewHolder(view);

        final HallEnterpriseEntity entity=mDatas.get(position);
        holder.tvContent.setText(Html.fromHtml(entity.getContent()));
        holder.tvTitle.setText(entity.getTitle());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onClickListener(v,position);
                }
            }
        });
        // Without a cached remark, load the detail to pick its first image
        if (entity.getRemark()==null){
            // The toast and progress callbacks are empty, so loading state and messages show
            // nothing in the row.
            NewsInforPresenter mPresenter = new NewsInforPresenter<>(mContext, new INewsInforView<NewsInforEntity>() {
                @Override
                public void showToast(String showText) {

                }

                @Override
                public void showProgress() {

                }

                @Override
                public void dismissProgress() {

                }

                @Override
                public void showToast(int testResId) {

                }

                @Override
                public void upadate(NewsInforEntity newsEntity) {
                    // The detail content is stored on the entity object itself, so later getView
                    // calls for that same object take the else branch and send no request.
                    entity.setRemark(newsEntity.getContent());
                    String url= CatchImage.getFirstImage(entity.getRemark());
                    // The final holder captured here points at the row view created in this
                    // getView call, and the image is loaded into that view.
                    ImageLoader.getInstance().displayImage(url, holder.ivImage, Utils.getOptions(R.mipmap.noimage));
                }
            }, 0);
            // A request is sent on every bind while the remark is still null, so several binds
            // before the first response each send their own request.
            mPresenter.request(entity.getId());
        }else {
            String url= CatchImage.getFirstImage(entity.getRemark());
            ImageLoader.getInstance().displayImage(url, holder.ivImage, Utils.getOptions(R.mipmap.noimage));
        }
        return view;
    }
}
