/*
 * Fetches the issued programme groups from the server and shows them as a two-level list, with
 * each group's user as an expandable parent and that group's programmes as its children. The
 * network result first passes through prepareGroups in doOnNext, which parses each programme's
 * preview XML and rebuilds the users list with the signed-in user's group at index 0. Then, on the
 * main thread, showGroups builds the adapter over that same list. Because the adapter holds the
 * users list itself, onActivityResult removes a deleted programme from it in place and sends
 * matching child and parent removal notifications.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.ProgramGroupDetailActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramGroupDto;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.ProgramApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgramGroupFragment extends BaseFragment {
    @BindView(R.id.rv_program_group)
    RecyclerView rv_group;

    /**
     * Parent rows of the adapter, rebuilt on every load and passed to the adapter by reference, so
     * any change made here must be followed by the matching adapter notification.
     */
    private List<User> users;
    private ProgramGroupAdapter adapter;

    /**
     * Links the result of ProgramGroupDetailActivity back to onActivityResult.
     */
    private static final int REQUEST_CODE_PROGRAM_DETAIL = 10;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadGroups();
    }

    private void showGroups() {
        // prepareGroups leaves users empty when the server returns no groups, so that case shows
        // the empty view instead of the list.
        if (users == null || users.size() == 0) {
            loadingLayout.showEmpty(
                    "res://com.melrelor.cloudpublishapp/2131558482",
                    "还没有节目单?快去发布节目吧", null);
            return;
        }

        loadingLayout.showContent();

        // Each call creates a new adapter over the current users list and resets the layout
        // manager, so a reload replaces the list rather than merging into it.
        adapter = new ProgramGroupAdapter(getContext(), users);
        rv_group.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_group.setAdapter(adapter);
    }

    private void loadGroups() {
        loadingLayout.showLoading();

        // The subscription is stored in the inherited subscription field.
        subscription = ApiClient.create(ProgramApi.class)
                .getIssuedProgrammes()
                .compose(RxTransformers.<List<ProgramGroupDto>>applySchedulers())
                .doOnNext(new Action1<List<ProgramGroupDto>>() {
                    @Override
                    public void call(List<ProgramGroupDto> programGroupDtos) {
                        prepareGroups(programGroupDtos);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<ProgramGroupDto>>() {
                    @Override
                    public void onNext(List<ProgramGroupDto> programGroupDtos) {
                        onGroupsLoaded(programGroupDtos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reuse the empty view with no image, showing the exception message
                        // as its text.
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }
                });
    }

    private void prepareGroups(List<ProgramGroupDto> groups) {
        // users is replaced before the empty check, so a load with no groups clears old rows and
        // showGroups then shows the empty view.
        users = new ArrayList<>();

        if (groups == null || groups.size() == 0)
            return;

        for (ProgramGroupDto group : groups) {
            if (group.getProgrammeList() != null && group.getProgrammeList().size() > 0) {
                for (ProgramData program : group.getProgrammeList()) {
                    // Parsed XML is stored only when a programme has both a description and raw
                    // preview content; the child row later passes a null preview when the
                    // description is missing.
                    if (program.getProgrammeDescribe() != null && program.getProgrammeDescribe().getPreviewcontent() != null) {
                        program.getProgrammeDescribe().setPreviewContentXML(ProgramService.getInstance().parseProgramXml(program.getProgrammeDescribe().getPreviewcontent()));
                    }
                }
            }

            // The group's programme list is attached to its user, and that user becomes the parent
            // item; a group with a null or empty list still adds its user.
            group.getUser().setProgramGroupItems(group.getProgrammeList());

            // The current user's group goes first
            if (String.valueOf(group.getUser().getId()).equals(UserManager.getInstance().getUserId()))
                users.add(0, group.getUser());
            else
                users.add(group.getUser());
        }
    }

    /**
     * The groups argument is not used here, because prepareGroups has already built users; this
     * only renders the list.
     */
    private void onGroupsLoaded(List<ProgramGroupDto> groups) {
        showGroups();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_programgroup;
    }

    /**
     * Expandable adapter whose parents are User objects and whose children are ProgramData, each
     * bound by its own view holder.
     */
    public class ProgramGroupAdapter extends ExpandableRecyclerAdapter<User, ProgramData, ProgramGroupViewHolder, ProgramDataViewHolder> {

        private LayoutInflater inflater;

        public ProgramGroupAdapter(Context context, @NonNull List<User> parentItemList) {
            super(parentItemList);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public ProgramGroupViewHolder onCreateParentViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_program_group, parent, false);
            return new ProgramGroupViewHolder(view);
        }

        @Override
        public ProgramDataViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_program_dataitem, parent, false);
            return new ProgramDataViewHolder(view);
        }

        @Override
        public void onBindParentViewHolder(@NonNull ProgramGroupViewHolder holder, int flatPosition, @NonNull User group) {
            holder.bind(group);
        }

        @Override
        public void onBindChildViewHolder(@NonNull ProgramDataViewHolder holder, int flatPosition, int childIndex, @NonNull ProgramData child) {
            holder.bind(child);
        }
    }

    /**
     * Header row for one user's group, sized from a 24dp unit that is computed once per holder.
     */
    public class ProgramGroupViewHolder extends ParentViewHolder {
        private MaterialRippleLayout rippleLayout;
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private int backgroundColor;
        private int avatarSize;

        public ProgramGroupViewHolder(View itemView) {
            super(itemView);

            rippleLayout = itemView.findViewById(R.id.mrl_program_group_item);
            avatarView = itemView.findViewById(R.id.sdv_program_group);
            nameView = itemView.findViewById(R.id.tv_program_group);

            // 24dp in pixels, used as the avatar decode size and, doubled, as the header height.
            avatarSize = DisplayUtils.dp2px(getContext(), 24);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.white);
        }

        public void bind(User group) {
            ViewGroup.LayoutParams params = rippleLayout.getLayoutParams();
            // The current user's own group has no header
            if (String.valueOf(group.getId()).equals(UserManager.getInstance().getUserId())) {
                // Holders are recycled, so the other branch must set the height again; otherwise a
                // header used earlier for the signed-in user would stay collapsed.
                params.height = 0;
            } else {
                // Two avatar units high; for example, at 3x density 24dp is 72px, so the header is
                // 144px.
                params.height = avatarSize + avatarSize;

                rippleLayout.setRippleBackground(backgroundColor);
                rippleLayout.setEnabled(false);

                // A null avatar URL becomes an empty string, so Uri.parse never receives null.
                String avatarUrl = group.getHeadimgurl() != null ? group.getHeadimgurl() : "";
                avatarView.getHierarchy().setPlaceholderImage(R.mipmap.ic_defaultavatar_n);
                avatarView.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
                avatarView.setController(FrescoImageLoader.loadImage(
                        Uri.parse(avatarUrl),
                        avatarView.getController(),
                        avatarSize, avatarSize));

                if (String.valueOf(group.getId()).equals(UserManager.getInstance().getUserId())) {
                    nameView.setText("");
                } else {
                    nameView.setText(group.showName());
                }
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Child row for one programme; tapping it opens the detail screen for that programme.
     */
    public class ProgramDataViewHolder extends ChildViewHolder {
        private MaterialRippleLayout rippleLayout;
        private ProgramPreview preview;
        private TextView nameView;
        private TextView playtimeView;
        private TextView sizeView;
        private SimpleDraweeView timeIcon;
        private SimpleDraweeView storageIcon;
        private int previewSize;

        public ProgramDataViewHolder(View itemView) {
            super(itemView);

            rippleLayout = itemView.findViewById(R.id.mrl_program_item);
            preview = itemView.findViewById(R.id.program_preview);
            nameView = itemView.findViewById(R.id.tv_program_name);
            playtimeView = itemView.findViewById(R.id.tv_program_bottom1);
            sizeView = itemView.findViewById(R.id.tv_program_bottom2);
            timeIcon = itemView.findViewById(R.id.sdv_program_bottom1);
            storageIcon = itemView.findViewById(R.id.sdv_program_bottom2);

            // 48dp in pixels, used as both the width and height of the preview.
            previewSize = DisplayUtils.dp2px(getContext(), 48);
        }

        public void bind(final ProgramData data) {
            // A programme without a description passes null to the preview.
            preview.showProgram(data.getProgrammeDescribe() != null ? data.getProgrammeDescribe().getPreviewContentXML() : null, previewSize, previewSize);
            nameView.setText(data.getProgrammename());

            timeIcon.getHierarchy().setPlaceholderImage(R.mipmap.ic_time_n);
            storageIcon.getHierarchy().setPlaceholderImage(R.mipmap.ic_storage_n);

            if (data.getPlaytime() != null) {
                // Playtime is shown as its raw value by string concatenation; null shows a blank.
                playtimeView.setText(data.getPlaytime() + "");
            } else {
                playtimeView.setText("");
            }

            if (data.getMaterialtotalsize() != null) {
                // formatBytesAuto picks the size unit; null shows a blank.
                sizeView.setText(FormatUtils.formatBytesAuto(data.getMaterialtotalsize()));
            } else {
                sizeView.setText("");
            }

            // The listener is set again on every bind, so a recycled holder opens the programme it
            // currently shows.
            rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProgramGroupDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole ProgramData goes to the detail screen as a Parcelable under the
                    // key "program".
                    bundle.putParcelable("program", data);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_PROGRAM_DETAIL);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PROGRAM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // The detail screen reports the deleted programme's id in "pid"; -1 is used if the
                // extra is missing.
                long pid = data.getLongExtra("pid", -1);
                // Groups and their children are both scanned from the end, and the scan stops at
                // the first programme whose id equals pid.
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (users.get(i).getChildList() == null || users.get(i).getChildList().size() == 0)
                        continue;

                    for (int j = users.get(i).getChildList().size() - 1; j >= 0; j--) {
                        if (users.get(i).getChildList().get(j).getId() == pid) {
                            users.get(i).getChildList().remove(j);
                            // The notification uses the parent index i and the child index j,
                            // matching the list change just made.
                            adapter.notifyChildRemoved(i, j);
                            // A group left with no children is removed whole. For example, if
                            // group 2 has one programme matching pid, the code removes child 0,
                            // calls notifyChildRemoved(2, 0), then removes users[2] and calls
                            // notifyParentRemoved(2).
                            if (users.get(i).getChildList().size() == 0) {
                                users.remove(i);
                                adapter.notifyParentRemoved(i);
                            }

                            // Only the first match is removed.
                            return;
                        }
                    }
                }
            }
        }
    }
}
