package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertTrue;

import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInRun;

/** M1 in the TZP build: its start page is the quotation list of the sub-market (MT2001), moved by quote pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc901-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TzpQuotationJobTest {

    @Rule
    public final StandInRun run = new StandInRun();

    @Test
    public void startPageListsTheSubMarketsWaresAndAPushMovesTheirPrices() throws Exception {
        // This waits until the page is the TZP quotation list and shows priced rows, before any
        // change is looked for.
        QuotationScreens.startOnList(run.host, TZPActiyQuotation.class);
        // At least one push must change the list's texts within 10 s of the rows appearing.
        assertTrue(QuotationScreens.changes(run.host, R.id.pricelistview, 10000));
        run.host.screen();
    }
}
