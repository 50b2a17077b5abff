/*
 * Runs DietRepository, WeightTagRepository and WeightTagDao against a StandInServer and the local
 * database. setUp starts the server, points RetrofitClient at it through BASE_URL_PROPERTY and
 * moves main-thread delivery onto the test's thread. tearDown stops the server and undoes both.
 * Every call is awaited with blockingFirst, so each step has finished before the next begins. The
 * tag tests check two rules: how defaults merge with local tags, and that saving a tag with an
 * apostrophe in its name updates the row in place instead of adding one.
 */
package com.calmedor.weightrecord.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.WeightTagDao;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignCardAndTagRepositoryTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own server.
     */
    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        // The repositories hand results to the main thread; here that is the test's own thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // start(0) returns the URL that the repositories use, and it is set before the test body
        // builds any repository.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a later test does not reach this stopped server's URL.
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        RxAndroidPlugins.reset();
    }

    /**
     * Builds an unsaved tag with only a name and a type.
     */
    private static WeightTag tag(String name, int type) {
        WeightTag tag = new WeightTag();
        tag.setTagName(name);
        tag.setType(type);
        return tag;
    }

    /** A food sign card is saved (server, then locally), read back and deleted. */
    @Test
    public void foodSignCardIsSavedReadBackAndDeleted() {
        SignCard card = new SignCard();
        card.setCardName("早餐");
        card.setCardType(1001);
        card.setUserId(1);
        card.setCreateTime(1767250000);
        card.setEventTime(1767250000);
        DietRepository repository = new DietRepository();

        // An id above 0 shows that the card came back from the save with an id assigned.
        assertTrue(repository.createSignCard(card).blockingFirst().getId() > 0);
        SignCardStore store = repository.getDao(RuntimeEnvironment.getApplication(), SignCardStore.class);
        // The window runs from 1000 seconds before to 1000 seconds after the card's time
        // 1767250000, so the card falls inside it.
        List<SignCard> cards = store.querySignCards(1, 1767249000, 1767251000).blockingFirst();
        assertEquals(1, cards.size());
        assertEquals("早餐", cards.get(0).getCardName());

        assertTrue((Boolean) repository.deleteSignCards(cards).blockingFirst());
        // The same window is empty after the delete, so the card is gone from the local store too.
        assertTrue(store.querySignCards(1, 1767249000, 1767251000).blockingFirst().isEmpty());
    }

    /**
     * Defaults whose name a local tag holds are dropped, even when that local tag is soft-deleted
     * (status 2, as saveTag stores it); soft-deleted local tags are not listed.
     */
    @Test
    public void mergedTagsDropDefaultsNamedLikeLocalTagsAndHideSoftDeletedOnes() {
        // Three defaults are stored as JSON under KEY_DEFAULT_TAG: Run, Swim and Yoga.
        MmkvHelper.putString("KEY_DEFAULT_TAG", JSON.toJSONString(Arrays.asList(tag("Run", 2), tag("Swim", 2), tag("Yoga", 2))));
        WeightTagRepository repository = new WeightTagRepository();
        repository.saveTags(RuntimeEnvironment.getApplication(), Collections.singletonList(tag("Run", 2))).blockingFirst();
        // Swim is stored soft-deleted, with status 2. Run stays an active local tag.
        repository.saveTag(tag("Swim", 2)).blockingFirst();

        // Run is kept as the local tag, and its default is dropped. Swim's default is dropped
        // because of the soft-deleted local Swim, which is itself hidden. Only the Yoga default is
        // left, so the list holds Run then Yoga.
        List<WeightTag> merged = repository.getMergedTags().blockingFirst();
        assertEquals(2, merged.size());
        assertEquals("Run", merged.get(0).getTagName());
        assertEquals("Yoga", merged.get(1).getTagName());
    }

    /** A tag named with an apostrophe ("Tom's") is saved, pulled from the server or added by a guest, and saved again in place. */
    @Test
    public void tagNamedWithAnApostropheIsSavedInPlace() {
        WeightTagDao dao = new WeightTagDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.saveTags(Collections.singletonList(tag("Tom's", 2))).blockingFirst());
        // Saving the same name and type again must find the existing row despite the quote in the
        // name.
        assertTrue(dao.saveTags(Collections.singletonList(tag("Tom's", 2))).blockingFirst());
        new WeightTagRepository().saveTags(RuntimeEnvironment.getApplication(), Collections.singletonList(tag("Tom's", 3))).blockingFirst();
        // The type-3 tag is saved twice through the repository and must also stay one row.
        new WeightTagRepository().saveTags(RuntimeEnvironment.getApplication(), Collections.singletonList(tag("Tom's", 3))).blockingFirst();

        List<WeightTag> stored = dao.getTagsByUserId(1).blockingFirst();
        // Four saves leave two rows, one per type. A second save that added a row would make this
        // 3 or 4.
        assertEquals(2, stored.size());
        assertEquals("Tom's", stored.get(0).getTagName());
        assertEquals("Tom's", stored.get(1).getTagName());
    }
}
