package w1

/** Markers of a screen's MVI contract: what it shows, what the user does, what it hands on once. */
interface State

interface Action

interface Event
