package com.quest.toad.event;

/**
 * Marks an event that the application hands on.
 */
public interface IEvent {
}
