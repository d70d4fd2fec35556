package com.zenvitor.library.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * ListPageAble's local paging, as PullRefreshListView takes pages of it with the page size that
 * PageableAgent recorded from the first remote page, and the list edits the agents make.
 */
public class ListPageAbleTest {

	private static ListPageAble<Integer> numbers(int count, int pageSize) {
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < count; i++)
			items.add(i);
		ListPageAble<Integer> list = new ListPageAble<Integer>();
		list.setObjects(items);
		list.setPageSize(pageSize);
		return list;
	}

	@Test
	public void pagesSliceTheItemsInOrderAndEndEmpty() {
		ListPageAble<Integer> list = numbers(25, 20);
		assertEquals(20, list.getThePage(1, list.getPageSize()).size());
		assertEquals(Integer.valueOf(0), list.getThePage(1, list.getPageSize()).get(0));
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), list.getThePage(2, list.getPageSize()));
		assertTrue(list.getThePage(3, list.getPageSize()).isEmpty());
		// An empty first page leaves the page size 0: then the whole list is one page.
		assertEquals(25, list.getThePage(2, 0).size());
		// A page is a copy: the adapter's edits don't reach the list.
		list.getThePage(1, 20).clear();
		assertEquals(25, list.getSize());
	}

	@Test
	public void editsAppendFromAnIndexAndRemoveItems() {
		ListPageAble<Integer> list = numbers(3, 3);
		list.addTail(Arrays.asList(7, 8, 9), 1);
		assertEquals(Arrays.asList(0, 1, 2, 8, 9), list.getDatas());
		// TeacherClassSheetAgent drops the classes already pending.
		list.removeAll(Arrays.asList(1, 8));
		assertEquals(Arrays.asList(0, 2, 9), list.getDatas());
		assertNull(list.getItem(3));
		assertNull(list.getItem(-1));
		list.setObjects(null);
		assertEquals(0, list.getSize());
	}
}
