package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.activity.optional.AtyEditOptional;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInRun;

/** Market jobs of the NFXG build: M1 its start page, the quotation list of the sub-market (MT2001); M7 editing the watch list (MT2002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc902-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfxgMarketJobsTest {

    @Rule
    public final StandInRun run = new StandInRun();

    @Test
    public void startPageListsTheSubMarketsWaresWithTheirPrices() throws Exception {
        QuotationScreens.start(run.host);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyQuotation, 30000));
        assertTrue(run.host.runUntil(h -> QuotationScreens.shows(h, R.id.pricelistview, "白银", "精铜", "铝锭"), 10000));
        run.host.screen();
    }

    @Test
    public void editingTheWatchListDropsWaresTheServerNoLongerQuotesAndDeletesTheChecked() throws Exception {
        MarketClient watchList = new MarketClient(RuntimeEnvironment.getApplication(), PatternType.NFXG);
        watchList.saveOptionalCodes(new String[] {"1001", "2002", "9999"});
        // A device where 880001 logged in before starts on the watch list.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), PatternType.NFXG.toString(), "880001");
        QuotationScreens.start(run.host);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyOptional, 30000));
        run.host.current.findViewById(R.id.ibtnEdit).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyEditOptional, 5000));

        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().contains("'9999'"), 10000));
        assertEquals("代码：\n'9999'已从行情服务器撤下。", JqUser.dialogMessage());
        assertEquals("1001,2002", watchList.getOptionalCodes());
        ListView list = (ListView) run.host.current.findViewById(R.id.dslv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1001", list.getAdapter().getItem(0).toString());
        run.host.screen();

        CheckBox silver = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbDSLV);
        silver.setPressed(true);
        silver.performClick();
        run.host.current.findViewById(R.id.btn_delete).performClick();
        assertTrue(run.host.runUntil(h -> "2002".equals(watchList.getOptionalCodes()), 5000));
        assertEquals(1, list.getAdapter().getCount());
    }
}
