/*
 * Shows a dialog that cannot be cancelled, listing people with a checkbox on each row, and passes
 * the checked ones to a ConfirmListener. The list comes in through the fragment arguments and is
 * bound by ItemAdapter. The checked flag is stored on each bean, so the adapter's data is the only
 * record of the selection. A row tap passes a cap check before changeStatus flips a flag, and the
 * confirm button checks the count again before calling the listener and dismissing.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCompanyWithPeopleBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyListDialog extends DialogFragment {

    RecyclerView recyclerView;
    TextView btnConfirm;
    ItemAdapter mAdapter;
    ConfirmListener listener;

    /**
     * The list is stored in the arguments Bundle under "data", and initView reads it back from
     * there. The beans must be Parcelable.
     */
    public static CompanyListDialog newInstance(ArrayList<LGTCompanyWithPeopleBean> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", list);
        CompanyListDialog companyListDialog = new CompanyListDialog();
        companyListDialog.setArguments(bundle);
        return companyListDialog;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(initView());
        // With both cancel paths off, the confirm button is the only way this class closes the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Works only after onCreateDialog has run initView, because mAdapter is created there. Each
     * call builds a new list.
     */
    public List<LGTCompanyWithPeopleBean> getSecectedList() {
        return mAdapter.getSecectedList();
    }

    private View initView() {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_company_list, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    if (getSecectedList().size() <= 0) {
                        toast("请选择同住人员");
                        return;
                    }
                    // Example: with three people and one checked, 3 >= 2 and 1 < 2, so confirm is
                    // refused. With a single person, one checked is enough.
                    if (mAdapter.getData().size() >= 2) {
                        if (getSecectedList().size() < 2) {
                            toast("请选择2个同住人员");
                            return;
                        }
                    }
                    listener.onConfimr(getSecectedList());
                    dismiss();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<LGTCompanyWithPeopleBean> list = getArguments().getParcelableArrayList("data");
        mAdapter = new ItemAdapter(list);
        recyclerView.setAdapter(mAdapter);

        // A list of more than four rows gets a fixed height from the dp230 dimension. Shorter
        // lists keep the height set by the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if (list.size() > 4) {
            params.height = getResources().getDimensionPixelSize(R.dimen.dp230);
        }
        recyclerView.setLayoutParams(params);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.layout_content) {
                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                    boolean checked = !checkbox.isChecked();
                    if (adapter.getData().size() > 2) {//当列表集合长度大于2时，
                        if (getSecectedList().size() >= 2) {//当选择的数量大于等于2时
                            if (checked) {//当选中状态时，拦截
                                toast("至多选择两个同住人员");
                                return;
                            }
                        }
                    }
                    // The new state is the inverse of what the row's checkbox shows now. Example:
                    // with three people and two checked, tapping the third gives true and is
                    // stopped. Tapping a checked row gives false and goes through. With two or
                    // fewer people, no cap applies here.
                    mAdapter.changeStatus(position, checked);
                }
            }
        });

        return rootView;
    }

    /**
     * The message reaches the host's toast only when the host is one of these two activity types.
     * Under any other host it is dropped.
     */
    private void toast(String msg) {
        if (getActivity() instanceof LGTCheckInActivity) {
            ((LGTCheckInActivity) getActivity()).toast(msg);
        } else if (getActivity() instanceof ApplyLGTCheckInActivity) {
            ((ApplyLGTCheckInActivity) getActivity()).toast(msg);
        }
    }

    public interface ConfirmListener {
        void onConfimr(List<LGTCompanyWithPeopleBean> secectedList);
    }

    public static class ItemAdapter extends BaseQuickAdapter<LGTCompanyWithPeopleBean, BaseViewHolder> {
        public ItemAdapter(List<LGTCompanyWithPeopleBean> datas) {
            super(R.layout.item_company, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, LGTCompanyWithPeopleBean item) {
            helper.setText(R.id.content, item.getPname() + "(" + item.getIdCard() + ")");
            helper.setChecked(R.id.checkbox, item.isChecked());
            helper.addOnClickListener(R.id.layout_content);
        }

        /**
         * Writes the flag onto the bean itself and rebinds only that row, so convert redraws the
         * checkbox from the bean.
         */
        public void changeStatus(int position, boolean checked) {
            LGTCompanyWithPeopleBean item = getItem(position);
            item.setChecked(checked);
            notifyItemChanged(position);
        }

        /**
         * Scans the rows in data order, so the result keeps list order. It is empty when nothing
         * is checked.
         */
        public List<LGTCompanyWithPeopleBean> getSecectedList() {
            List<LGTCompanyWithPeopleBean> list = new ArrayList<>();
            for (LGTCompanyWithPeopleBean bean : getData()) {
                if (bean.isChecked()) {
                    list.add(bean);
                }
            }
            return list;
        }

    }
}
