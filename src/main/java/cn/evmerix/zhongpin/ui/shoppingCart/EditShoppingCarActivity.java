/*
 * Opens a screen for editing the shopping cart. start puts the goods type into the launching
 * Intent. onCreate sets the layout, titles the header and wires the back button to finish, then
 * adds an EditShoppingCarFragment built from that type into the edit_layout container.
 */
package cn.evmerix.zhongpin.ui.shoppingCart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.Constants;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.shoppingCart.fragment.EditShoppingCarFragment;

public class EditShoppingCarActivity extends BaseHeadActivity {
    /**
     * Launching through this method guarantees the GOODS_TYPE extra is present when onCreate reads
     * it.
     */
    public static void start(Context context,int goodType){
        Intent intent = new Intent(context,EditShoppingCarActivity.class);
        intent.putExtra(Constants.GOODS_TYPE, goodType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shopping_car);
        getBaseHeadView().showTitle("编辑");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // -1 is the fallback when the Intent carries no GOODS_TYPE extra, for example when the
        // activity is started without start.
        getSupportFragmentManager().beginTransaction().add(R.id.edit_layout, EditShoppingCarFragment.getFragment(getIntent().getIntExtra(Constants.GOODS_TYPE,-1)), "EditShoppingCarActivity").commit();
    }
}
